// Stand-in for GrowingIO's auto-tracking hooks (com.growingio.android.sdk.autoburry.VdsAgent); the hooks only observe, so they do nothing here.
package com.growingio.android.sdk.autoburry;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

/**
 * Every hook here is empty, so no click, item, dialog, toast, fragment or broadcast is recorded;
 * GrowingIO's real VdsAgent reports these to its auto-tracking.
 */
public class VdsAgent {

    public static void onClick(Object listener, View view) {
    }

    public static void lambdaOnClick(View view) {
    }

    public static void onItemClick(Object listener, AdapterView<?> parent, View view, int position, long id) {
    }

    public static void onChildClick(Object listener, ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
    }

    public static void onGroupClick(Object listener, ExpandableListView parent, View view, int groupPosition, long id) {
    }

    public static void handleClickResult(Boolean result) {
    }

    public static void onSetViewVisibility(View view, int visibility) {
    }

    public static void showToast(Toast toast) {
    }

    public static void showDialog(Dialog dialog) {
    }

    public static void showAsDropDown(PopupWindow popupWindow, View anchor) {
    }

    public static void showAtLocation(PopupWindow popupWindow, View parent, int gravity, int x, int y) {
    }

    public static void onBroadcastReceiver(BroadcastReceiver receiver, Context context, Intent intent) {
    }

    public static void onNewIntent(Object activity, Intent intent) {
    }

    public static void onFragmentTransactionReplace(FragmentTransaction transaction, int containerViewId, Fragment fragment, FragmentTransaction result) {
    }

    public static void onFragmentTransactionAdd(FragmentTransaction transaction, int containerViewId, Fragment fragment, String tag, FragmentTransaction result) {
    }

    public static void onFragmentAttach(FragmentTransaction transaction, Fragment fragment, FragmentTransaction result) {
    }
}
