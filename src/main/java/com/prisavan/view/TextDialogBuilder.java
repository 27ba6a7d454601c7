/*
 * Builds a dialog's whole view tree in code: a bold, centred title, a message, a divider line, and
 * a row holding a negative button, a one-pixel divider and a positive button. Each setter returns
 * the builder so calls can be chained before show. The positive button gets a default label and
 * click handler in the constructor. The negative button and its divider stay hidden until
 * setNegativeButton, and setButton hides them again. show widens the window to 80% of the screen
 * width after the dialog appears.
 */
package com.prisavan.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds a text dialog (optional title, message, one or two buttons). Every setter returns the
 * builder; a button click dismisses the dialog, then calls its listener.
 */
public class TextDialogBuilder {
    private static final int COLOR_TEXT = 0xFF333333;
    private static final int COLOR_BUTTON = 0xFF4F4FAD;
    private static final int COLOR_LINE = 0xFFE5E5E5;

    /**
     * Every method here acts on this one BaseDialog, whose roundBackground and dp helpers shape
     * and size the content.
     */
    private final BaseDialog dialog;
    private final TextView titleView;
    private final TextView messageView;
    private final TextView negativeButton;
    private final View buttonDivider;
    private final TextView positiveButton;

    public TextDialogBuilder(Context context) {
        dialog = new BaseDialog(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackground(dialog.roundBackground(Color.WHITE, 10));

        titleView = new TextView(context);
        titleView.setTextColor(COLOR_TEXT);
        titleView.setTextSize(17);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(dialog.dp(20), dialog.dp(20), dialog.dp(20), 0);
        // The title starts hidden so that a message-only dialog has no empty band above the
        // message.
        titleView.setVisibility(View.GONE);
        content.addView(titleView);

        messageView = new TextView(context);
        messageView.setTextColor(COLOR_TEXT);
        messageView.setTextSize(15);
        messageView.setLineSpacing(dialog.dp(4), 1f);
        messageView.setPadding(dialog.dp(20), dialog.dp(20), dialog.dp(20), dialog.dp(20));
        content.addView(messageView);

        View line = new View(context);
        line.setBackgroundColor(COLOR_LINE);
        // The height is 1 pixel rather than 1dp, so the line stays one pixel thin on every screen
        // density.
        content.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        negativeButton = newButton(context, 0xFF999999);
        buttonDivider = new View(context);
        buttonDivider.setBackgroundColor(COLOR_LINE);
        positiveButton = newButton(context, COLOR_BUTTON);
        // Both buttons have width 0 and weight 1, so they split the row equally; when the negative
        // button is gone, the positive one fills the row.
        buttons.addView(negativeButton, new LinearLayout.LayoutParams(0, dialog.dp(48), 1f));
        buttons.addView(buttonDivider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        buttons.addView(positiveButton, new LinearLayout.LayoutParams(0, dialog.dp(48), 1f));
        negativeButton.setVisibility(View.GONE);
        buttonDivider.setVisibility(View.GONE);
        content.addView(buttons);

        dialog.setContentView(content);
        // Binds the positive button at once with its default label and no listener, so a dialog
        // shown without any button setter still has a working close button.
        setPositiveButton(null, null);
    }

    public static TextDialogBuilder create(Context context) {
        return new TextDialogBuilder(context);
    }

    private TextView newButton(Context context, int color) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(16);
        button.setTextColor(color);
        return button;
    }

    public TextDialogBuilder setTitleAndMessage(String title, String message, int gravity) {
        titleView.setText(title);
        // A null or empty title hides the title view; for example, setTitleAndMessage(null, text,
        // Gravity.CENTER) shows only the message.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        messageView.setText(message);
        messageView.setGravity(gravity);
        return this;
    }

    public TextDialogBuilder setMessage(String title, String message, int gravity) {
        // Same as setTitleAndMessage, and the title argument is applied as well.
        return setTitleAndMessage(title, message, gravity);
    }

    public TextDialogBuilder setPositiveButton(String text, BaseDialog.DialogButtonListener listener) {
        // Null or empty text falls back to the default label, and each call rebinds both the label
        // and the click handler.
        bindButton(positiveButton, TextUtils.isEmpty(text) ? "确定" : text, DialogInterface.BUTTON_POSITIVE, listener);
        return this;
    }

    public TextDialogBuilder setNegativeButton(String text, BaseDialog.DialogButtonListener listener) {
        bindButton(negativeButton, TextUtils.isEmpty(text) ? "取消" : text, DialogInterface.BUTTON_NEGATIVE, listener);
        // Shows the negative button and its divider, so the row switches from one full-width
        // button to two halves.
        negativeButton.setVisibility(View.VISIBLE);
        buttonDivider.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Single-button form: the only button, without a cancel button.
     */
    public TextDialogBuilder setButton(String text, BaseDialog.DialogButtonListener listener) {
        negativeButton.setVisibility(View.GONE);
        buttonDivider.setVisibility(View.GONE);
        return setPositiveButton(text, listener);
    }

    private void bindButton(TextView button, String text, final int which, final BaseDialog.DialogButtonListener listener) {
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, and a null listener makes the
                // button a plain close button.
                dialog.dismiss();
                if (listener != null) {
                    listener.onButtonClick(which, v);
                }
            }
        });
    }

    public TextDialogBuilder setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public void show() {
        dialog.show();
        // Window attributes are changed after show(); for example, a screen 1080 pixels wide gives
        // a dialog 864 pixels wide. If getWindow returns null, the default width stays.
        if (dialog.getWindow() != null) {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = (int) (dialog.getContext().getResources().getDisplayMetrics().widthPixels * 0.8f);
            dialog.getWindow().setAttributes(params);
        }
    }

    public void dismiss() {
        // The isShowing check makes dismiss do nothing when the dialog is not on screen.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
