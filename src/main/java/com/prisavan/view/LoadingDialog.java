/*
 * Builds a centred vertical panel in code: a spinner above a white message line that stays hidden
 * until setMessage is given text.
 */
package com.prisavan.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Spinner with an optional message, shown while a request runs.
 */
public class LoadingDialog extends BaseDialog {
    private final TextView messageView;

    public LoadingDialog(Context context) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setMinimumWidth(dp(100));
        content.setMinimumHeight(dp(100));
        content.setPadding(dp(16), dp(16), dp(16), dp(16));
        // Black at 0xCC alpha, about 80% opaque, with 8 dp corners.
        content.setBackground(roundBackground(0xCC000000, 8));

        content.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        // setTextSize(float) takes scaled pixels (sp).
        messageView.setTextSize(14);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(0, dp(10), 0, 0);
        messageView.setVisibility(View.GONE);
        content.addView(messageView);

        setContentView(content);
        // A tap outside does not dismiss it, so it stays up until the caller dismisses it.
        setCanceledOnTouchOutside(false);
    }

    public static LoadingDialog create(Context context) {
        return new LoadingDialog(context);
    }

    public void setMessage(String message) {
        messageView.setText(message);
        // Null or empty text hides the line, so its top padding leaves no gap under the spinner.
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }
}
