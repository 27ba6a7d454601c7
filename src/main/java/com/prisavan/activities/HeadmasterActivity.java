package com.prisavan.activities;

import android.content.Context;
import android.content.Intent;

/**
 * Head teacher contact page, showing the teacher's WeChat id ("weixinhao").
 */
public class HeadmasterActivity extends SimpleScreenActivity {

    /**
     * No FLAG_ACTIVITY_NEW_TASK is added, so pass an Activity context.
     */
    public static void start(Context context, String weixinhao) {
        context.startActivity(new Intent(context, HeadmasterActivity.class).putExtra("weixinhao", weixinhao));
    }
}
