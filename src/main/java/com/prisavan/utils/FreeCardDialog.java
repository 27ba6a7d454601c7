package com.prisavan.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Free-trial card of the video players: either the notice of a granted trial time, or, once there
 * is no (more) trial time, the offer to buy the course.
 */
public class FreeCardDialog extends AlertDialog {

    public interface FreeCardListener {
        /**
         * The user chose to buy the course.
         */
        void onBuyClick();
    }

    /**
     * Notice of the trial time granted for the course (freeTime already formatted).
     */
    public FreeCardDialog(Activity activity, String freeTime) {
        // A null listener leaves the button to just dismiss the dialog.
        super(activity);
        setTitle("免费体验卡");
        setMessage("恭喜您获得免费体验卡，可免费观看" + freeTime);
        setButton(BUTTON_POSITIVE, "知道了", (DialogInterface.OnClickListener) null);
    }

    /**
     * Offer to buy; noTrial tells a course without trial time from one whose trial has run out.
     * code is the kind of the offer (the players pass "9000109").
     */
    public FreeCardDialog(Activity activity, String code, boolean noTrial, final FreeCardListener listener) {
        super(activity);
        setTitle("提示");
        // noTrial picks which of the two messages is shown. Both messages offer the purchase.
        setMessage(noTrial ? "该课程暂无免费体验时长，购买后即可观看完整课程" : "您的免费体验时长已用完，购买后即可观看完整课程");
        setButton(BUTTON_POSITIVE, "去购买", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The listener may be null. The button then only dismisses the dialog, which
                // happens after the click either way.
                if (listener != null) {
                    listener.onBuyClick();
                }
            }
        });
        // Cancel only dismisses the dialog. Nothing is reported to the listener.
        setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
    }
}
