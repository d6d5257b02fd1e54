/*
 * Static shortcuts that build a new DlgBase through its chained setters and show it with the
 * Activity's fragment manager. The overloads differ in which of title, icon, message, button texts
 * and listeners they set, and in whether the Cancel button is hidden.
 */
package com.pq.andriod.util;

import android.app.Activity;
import android.content.DialogInterface;

import com.pq.andriod.dialog.DlgBase;

public class DlgUtil {
    /**
     * Information dialog with a "关闭" button, no listener and Cancel hidden.
     */
    public static void showDialog(Activity con, String title, String msg) {
        ((DlgBase) new DlgBase()
                .setTitle(title))
                .setMessage(msg)
                .setYesBtn("关闭", null)
                .hiddenCancel()
                .show(con.getFragmentManager());
    }

    /**
     * Same as the titled form but with no title.
     */
    public static void showDialog(Activity con, String msg) {
        new DlgBase()
                .setMessage(msg)
                .setYesBtn("关闭", null)
                .hiddenCancel()
                .show(con.getFragmentManager());
    }

    /**
     * Cancel stays visible. yesBtnClick receives the yes button's click.
     */
    public static void showDialog(Activity con, String title, String msg, String yesBtnTxt, DialogInterface.OnClickListener yesBtnClick) {
        ((DlgBase) new DlgBase()
                .setTitle(title))
                .setMessage(msg)
                .setYesBtn(yesBtnTxt, yesBtnClick)
                .show(con.getFragmentManager());
    }

    /**
     * Like the custom-button version, but Cancel is hidden only when isHide is true.
     */
    public static void showDialog(Activity con, String title, String msg, String yesBtnTxt, boolean isHide, DialogInterface.OnClickListener yesBtnClick) {
        ((DlgBase) (isHide ? new DlgBase().hiddenCancel() : new DlgBase())
                .setTitle(title))
                .setMessage(msg)
                .setYesBtn(yesBtnTxt, yesBtnClick)
                .show(con.getFragmentManager());
    }

    /**
     * Shows an icon resource and two buttons whose clicks both go to the one listener passed to
     * setBtns.
     */
    public static void showDialog(Activity con, int icoRes, String message, String yesBtnTxt, String noBtnTxt, DialogInterface.OnClickListener onShearClickListaner) {
        new DlgBase()
                .showIcon(icoRes)
                .setMessage(message)
                .setBtns(yesBtnTxt, noBtnTxt, onShearClickListaner)
                .show(con.getFragmentManager());
    }

    /**
     * Custom yes text with Cancel visible and no title.
     */
    public static void showDialog(Activity con, String msg, String yesBtnTxt, DialogInterface.OnClickListener yesBtnClick) {
        new DlgBase()
                .setMessage(msg)
                .setYesBtn(yesBtnTxt, yesBtnClick)
                .show(con.getFragmentManager());
    }

    public static void showDialog(Activity con, String msg, String yesBtnTxt, DialogInterface.OnClickListener yesBtnClick, DialogInterface.OnClickListener noBtnClick) {
        // The second button's text is fixed to "取消" and it gets its own listener.
        new DlgBase()
                .setMessage(msg)
                .setBtns(yesBtnTxt, yesBtnClick, "取消", noBtnClick)
                .show(con.getFragmentManager());
    }
}
