package com.prisavan.activities;

import android.content.Context;
import android.content.Intent;

/**
 * Free audition player page; ModuleHomeFragment1 builds its intent here and adds "termid", "grad".
 */
public class PlayFreeVideoActivityNew extends SimpleScreenActivity {

    /**
     * Returns a bare intent; the caller adds the extras and starts it.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, PlayFreeVideoActivityNew.class);
    }
}
