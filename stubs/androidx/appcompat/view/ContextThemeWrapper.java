// Stand-in for androidx.appcompat's ContextThemeWrapper (appcompat is not served): Glide's
// DrawableDecoderCompat builds one around a theme to load placeholder and error drawables.
package androidx.appcompat.view;

import android.content.Context;
import android.content.res.Resources;

public class ContextThemeWrapper extends android.view.ContextThemeWrapper {

    public ContextThemeWrapper(Context base, Resources.Theme theme) {
        super(base, theme);
    }
}
