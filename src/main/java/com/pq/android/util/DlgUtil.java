/*
 * Shortcuts that configure a DlgBase and show it through the activity's fragment manager. The
 * overloads differ in which of title, icon, button labels and listeners they set, and in whether
 * they call hiddenCancel. The overloads without a listener argument label the confirm button 关闭
 * and give it a null listener.
 */
package com.pq.android.util;

import android.app.Activity;
import android.content.DialogInterface;

import com.pq.android.dialog.DlgBase;

public class DlgUtil {
    public static void showDialog(Activity context, String title, String message) {
        ((DlgBase) new DlgBase().setTitle(title)).setMessage(message).setYesBtn("关闭", null)
                .hiddenCancel().show(context.getFragmentManager());
    }

    public static void showDialog(Activity context, String message) {
        new DlgBase().setMessage(message).setYesBtn("关闭", null)
                .hiddenCancel().show(context.getFragmentManager());
    }

    public static void showDialog(Activity context, String title, String message
            , String confirmName, DialogInterface.OnClickListener confrim) {
        ((DlgBase) new DlgBase().setTitle(title)).setMessage(message).setYesBtn(confirmName, confrim).show(context.getFragmentManager());
    }

    /**
     * isHideCancel decides whether hiddenCancel is applied before the title is set. setTitle's
     * result is cast back to DlgBase so the chain can continue.
     */
    public static void showDialog(Activity context, String title, String message
            , String confirmName, boolean isHideCancel, DialogInterface.OnClickListener confrim) {
        ((DlgBase) (isHideCancel ? new DlgBase().hiddenCancel() : new DlgBase()).setTitle(title)).setMessage(message).setYesBtn(confirmName, confrim).show(context.getFragmentManager());
    }

    public static void showDialog(Activity context, int icoRes, String message, String confirm, String cancel, DialogInterface.OnClickListener onShearClickListaner) {
        new DlgBase().showIcon(icoRes).setMessage(message).setBtns(confirm, cancel, onShearClickListaner).show(context.getFragmentManager());
    }

    public static void showDialog(Activity context, String message, String confirmName
            , DialogInterface.OnClickListener confrim) {
        new DlgBase().setMessage(message).setYesBtn(confirmName, confrim).show(context.getFragmentManager());
    }

    /**
     * The second button is always labelled 取消 and runs the cancel listener.
     */
    public static void showDialog(Activity context, String message, String confirmName
            , DialogInterface.OnClickListener confrim, DialogInterface.OnClickListener cancel) {
        new DlgBase().setMessage(message).setBtns(confirmName, confrim, "取消", cancel).show(context.getFragmentManager());
    }
}
