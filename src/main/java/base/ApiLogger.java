package base;

import android.app.Application;

/**
 * Base of com.prisavan.App: the process-wide Application.
 */
public class ApiLogger extends Application {
}
