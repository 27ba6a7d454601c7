/*
 * Bottom dialog, three quarters of the screen high, that shows either the have-tokuten panel or
 * the no-tokuten panel as chosen by updateTokutenState. Back presses and outside touches are
 * ignored, so it closes only through its close and commit buttons, and each of them just dismisses
 * it.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

/**
 *  说明: 底部弹出的对话框，根据是否有特典切换显示内容
 */

public class TokutenCardDialog extends Dialog {

    private Context context;

    /**
     * Assigned in onCreate, which runs on the first show(); calling updateTokutenState before then
     * finds these fields null.
     */
    private LinearLayout haveTokutenView;
    private RelativeLayout noTokutenView;

    public TokutenCardDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View itemView = View.inflate(context, R.layout.dialog_tokuten_card, null);
        setContentView(itemView);

        haveTokutenView = findViewById(R.id.id_hava_tokuten);
        noTokutenView = findViewById(R.id.id_no_tokuten);

        setCancelable(false);
        setCanceledOnTouchOutside(false);

        itemView.findViewById(R.id.id_close).setOnClickListener(this::onCloseClick);
        itemView.findViewById(R.id.no_tokuten_commit).setOnClickListener(this::onCommitClick);

        //设置窗口样式
        Window window = getWindow();
        // The screen height of the default display sizes the window: on a screen 2400 pixels high
        // the dialog is 1800 pixels high and full width.
        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics d = new DisplayMetrics();
        (m.getDefaultDisplay()).getMetrics(d);
        window.setGravity(Gravity.BOTTOM);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#656565")));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, (int) (d.heightPixels * 0.75));
    }

    private void onCloseClick(View v) {
        VdsAgent.lambdaOnClick(v);
        dismiss();
    }

    private void onCommitClick(View v) {
        VdsAgent.lambdaOnClick(v);
        dismiss();
    }

    /**
     * Shows one panel and sets the other to GONE so it takes no space; each visibility change is
     * also passed to VdsAgent.
     */
    public void updateTokutenState(boolean haveTokuten) {
        if (haveTokuten) {
            haveTokutenView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(haveTokutenView, View.VISIBLE);
            noTokutenView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(noTokutenView, View.GONE);
        } else {
            noTokutenView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(noTokutenView, View.VISIBLE);
            haveTokutenView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(haveTokutenView, View.GONE);
        }
    }

}
