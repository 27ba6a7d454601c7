/*
 * Asks the device identifier SDK for its identifiers and hands one id string to an OaidCallback.
 * getSupportCode starts the SDK with this object as its listener and maps the returned code to a
 * small number. The id itself arrives separately, through OnSupport.
 */
package com.prisavan.utils;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class OaidHelper implements IIdentifierListener {


    private OaidCallback listener;

    public OaidHelper(OaidCallback result) {
        listener = result;
    }

    /**
     * 获取当前手机是否支持OaID版本
     */
    public int getSupportCode(Context context) {
        System.currentTimeMillis();
        int code = initSdk(context);
        System.currentTimeMillis();
        // Each of the five listed SDK codes maps to a number from 1 to 5, and any other code
        // returns 0.
        if (code == 1008612) {

            return 1;
        } else if (code == 1008613) {

            return 2;
        } else if (code == 1008611) {

            return 3;
        } else if (code == 1008614) {

            return 4;
        } else if (code == 1008615) {

            return 5;
        }
        return 0;
    }

    private int initSdk(Context context) {
        return MdidSdkHelper.InitSdk(context, true, this);
    }


    @Override
    public void OnSupport(boolean b, IdSupplier idSupplier) {
        //若获取成功则在方法中异步回调oaid
        if (idSupplier == null) {
            listener.OnIdsAvalid("");
            return;
        } else if (idSupplier.getOAID() == null) {
            listener.OnIdsAvalid("");
            return;
        }
        String OAID = idSupplier.getOAID();
        String VAID = idSupplier.getVAID();
        String AAID = idSupplier.getAAID();
        StringBuilder idbuilder = new StringBuilder();
        // Uses the first of OAID, VAID and AAID that contains a hyphen, and falls back to the OAID
        // as is. For example, a hyphen-free OAID with a hyphenated VAID yields the VAID.
        if (OAID.contains("-")) {
            idbuilder.append(OAID);
        } else if (VAID != null && VAID.contains("-")) {
            idbuilder.append(VAID);
        } else if (AAID != null && AAID.contains("-")) {
            idbuilder.append(AAID);
        } else {
            idbuilder.append(OAID);
        }
        String ssid = idbuilder.toString();
        if (listener != null) {
            listener.OnIdsAvalid(ssid);
        }
    }

    public interface OaidCallback {
        void OnIdsAvalid(String id);
    }
}
