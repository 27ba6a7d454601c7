/*
 * Shows a caller-built view as the dialog content, using the ShareDialog style and no window
 * title.
 */
package app.share;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.cloudquestionbank_erjian.R;

public class ShareDialog extends Dialog {

    public ShareDialog(Context context, View view) {
        super(context, R.style.ShareDialog);
        // requestWindowFeature must come before setContentView, because Android rejects window
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
    }
}
