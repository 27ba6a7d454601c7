// Stand-in for Aliyun number auth's delegate for a custom layout on the auth page (com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate).
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

public abstract class AbstractPnsViewDelegate {

    private View rootView;

    public abstract void onViewCreated(View view);

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public View findViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }
}
