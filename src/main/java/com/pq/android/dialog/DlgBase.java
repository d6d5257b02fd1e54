/*
 * Builds a simple prompt dialog with a title, a message, a confirm button, a cancel button and an
 * optional close button. Callers configure it through chained setters before showing it.
 * onActivityCreated then copies the stored texts, flags and listeners into the inflated views, so
 * settings changed after that point do not reach the screen. Every button click goes through
 * onClick, which calls a shared listener if one is set, otherwise the yes or no listener, and then
 * always dismisses.
 */
package com.pq.android.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pq.android.util.StringUl;
import com.pq.apk.anjianju.R;

public class DlgBase extends SuperDialog {

  /**
   * 缺省layout布局
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflates dialog_base through the parent helper, which also removes the window title bar.
    return inflater(inflater, R.layout.dialog_base, container);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Sets the width to 80% of the screen, and a height of 0 keeps the layout's own height. Each
    // text below is passed to StringUl.nullToEmpty with a default wording as the second argument.
    initDialogSize(0.8f, 0f);

    ((TextView) getView().findViewById(R.id.tv_n1)).setText(StringUl.nullToEmpty(getTitle(), "系统提示"));
    ((TextView) getView().findViewById(R.id.tv_n2)).setText(StringUl.nullToEmpty(mMessage, "这里是系统提示消息...!"));
    ((Button) getView().findViewById(R.id.btn_n2)).setText(StringUl.nullToEmpty(mYesBtnTxt, "确定"));
    ((Button) getView().findViewById(R.id.btn_n3)).setText(StringUl.nullToEmpty(mNoBtnTxt, "取消"));
    // All three buttons share this fragment as their listener, so onClick must tell them apart by
    // view id.
    getView().findViewById(R.id.btn_n1).setOnClickListener(this);
    getView().findViewById(R.id.btn_n2).setOnClickListener(this);
    getView().findViewById(R.id.btn_n3).setOnClickListener(this);

    // The close button is only made visible here, when showClose was called; otherwise its
    // visibility stays as the layout defines it.
    if (!mHiddenClose) {
      getView().findViewById(R.id.btn_n1).setVisibility(View.VISIBLE);
    }
    // Hiding the cancel button also hides v_n1 and leaves the confirm button in place.
    if (mHiddenNoBtn) {
      getView().findViewById(R.id.btn_n3).setVisibility(View.GONE);
      getView().findViewById(R.id.v_n1).setVisibility(View.GONE);
    }

    getDialog().setCanceledOnTouchOutside(isOnTouchOutside());
  }

  private String mMessage;

  public String getMessage() {
    return mMessage;
  }

  public DlgBase setMessage(String message) {
    this.mMessage = message;
    return this;
  }

  public DlgBase setTitleWithMessage(String title, String message) {
    // The cast holds because SuperDialog.setTitle returns this same instance.
    return ((DlgBase) setTitle(title)).setMessage(message);
  }

  private String mYesBtnTxt;

  public DlgBase setYesTitle(String title) {
    this.mYesBtnTxt = title;
    return this;
  }

  private DialogInterface.OnClickListener mYesClickListaner;

  public DlgBase setYesBtn(String title, DialogInterface.OnClickListener listener) {
    this.mYesBtnTxt = title;
    this.mYesClickListaner = listener;
    return this;
  }

  private String mNoBtnTxt;

  public DlgBase setNoTitle(String title) {
    this.mNoBtnTxt = title;
    return this;
  }

  private DialogInterface.OnClickListener mNoClickListaner;

  public DlgBase setNoBtn(String title, DialogInterface.OnClickListener listener) {
    this.mNoBtnTxt = title;
    this.mNoClickListaner = listener;
    return this;
  }

  public DlgBase setBtnTitle(String yesTitle, String noTitle) {
    return setYesTitle(yesTitle).setNoTitle(noTitle);
  }

  public DlgBase setBtns(String yesTitle, DialogInterface.OnClickListener yesListaner, String noTitle, DialogInterface.OnClickListener noListaner) {
    return setYesBtn(yesTitle, yesListaner).setNoBtn(noTitle, noListaner);
  }

  /**
   * The shared listener takes precedence over the per-button listeners in onClick and receives the
   * clicked view id as its which argument.
   */
  public DlgBase setBtns(String yesTitle, String noTitle, DialogInterface.OnClickListener onShearClickListaner) {
    this.mShearClickListaner = onShearClickListaner;
    return setYesTitle(yesTitle).setNoTitle(noTitle);
  }

  private DialogInterface.OnClickListener mShearClickListaner;

  private boolean mHiddenNoBtn;

  public DlgBase hiddenCancel() {
    this.mHiddenNoBtn = true;
    return this;
  }

  private boolean mHiddenClose = true;

  public DlgBase showClose() {
    this.mHiddenClose = false;
    return this;
  }

  private boolean mHiddenIco = true;

  public DlgBase showIcon(int resId) {
    this.mHiddenIco = false;
    return this;
  }

  @Override
  public void onClick(View v) {
    // btn_n2 is confirm and btn_n3 is cancel; for each, the shared listener wins over the button's
    // own listener, and the raw view id is passed as which. Any other id, such as the close button
    // btn_n1, only dismisses.
    switch (v.getId()) {
      case R.id.btn_n2:
        if (mShearClickListaner != null) {
          mShearClickListaner.onClick(getDialog(), v.getId());
        } else if (mYesClickListaner != null) {
          mYesClickListaner.onClick(getDialog(), v.getId());
        }
        break;
      case R.id.btn_n3:
        if (mShearClickListaner != null) {
          mShearClickListaner.onClick(getDialog(), v.getId());
        } else if (mNoClickListaner != null) {
          mNoClickListaner.onClick(getDialog(), v.getId());
        }
        break;
    }
    // Dismissal runs after any listener returns, for every clicked button.
    dismiss();
  }
}
