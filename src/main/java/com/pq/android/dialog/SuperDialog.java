/*
 * Provides the base for the app's DialogFragment dialogs: a layout helper that removes the title
 * bar, window sizing, back-key blocking, a stored title and a touch-outside flag. Subclasses
 * inflate through inflater in onCreateView, then call initDialogSize and disableBack from
 * onActivityCreated, once the dialog window exists.
 */
package com.pq.android.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.pq.android.util.StringUl;

public abstract class SuperDialog extends DialogFragment implements View.OnClickListener {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  /**
   * The title feature must be requested before the dialog's content is set, which is why this runs
   * inside onCreateView.
   */
  protected final View inflater(LayoutInflater inflater, int resource, ViewGroup container) {
    getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    return inflater.inflate(resource, container, false);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    getDialog().setCanceledOnTouchOutside(isOnTouchOutside());
  }

  /**
   * 初始化弹出框大小，高宽都为0不处理
   */
  protected void initDialogSize(float width, float height) {
    // Sizes are fractions of the screen in pixels: width 0.8 on a 1080-pixel screen gives 864. A
    // height of -1 gives the full screen height minus 55, so 1920 becomes 1865. Any other value of
    // 0 or below keeps the current size.
    DisplayMetrics dm = new DisplayMetrics();
    Window window = getDialog().getWindow();
    window.getWindowManager().getDefaultDisplay().getMetrics(dm);
    WindowManager.LayoutParams params = window.getAttributes();

    if (width > 0) {
      params.width = (int) (dm.widthPixels * width);
    }

    if (height > 0) {
      params.height = (int) (dm.heightPixels * height);
    } else if (height == -1) {
      params.height = dm.heightPixels - 55;
    }
    window.setAttributes(params);
    // Replaces the window's default background with a transparent one.
    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
  }

  /**
   * 拦截系统后退按钮，然后根据onBackCondition分别处理
   */
  protected void disableBack() {
    getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

      @Override
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true consumes only the back key's down event, and only while onBackCondition
        // is false; other keys and the up event pass through.
        return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && !onBackCondition();
      }
    });
  }

  public void show(FragmentActivity activity) {
    // Uses the platform fragment manager, which matches android.app.DialogFragment.
    show(activity.getFragmentManager());
  }

  public void show(FragmentManager manager) {
    show(manager, "SuperDialog");
  }

  private String mTitle;

  public String getTitle() {
    // Returns 系统提示 when no title is stored, so callers never get null.
    return StringUl.nullToEmpty(mTitle, "系统提示");
  }

  public SuperDialog setTitle(String title) {
    this.mTitle = title;
    return this;
  }

  private boolean mOnTouchOutside = false;

  public boolean isOnTouchOutside() {
    return mOnTouchOutside;
  }

  public SuperDialog setOnTouchOutside(boolean onTouchOutside) {
    this.mOnTouchOutside = onTouchOutside;
    return this;
  }

  /**
   * 拦截系统后退按钮条件，默认false:拦截后退键，true:允许后退
   */
  protected boolean onBackCondition() {
    return false;
  }

  @Override
  public void onClick(View v) {
    // The default click handling only dismisses; subclasses replace it with their own routing.
    dismiss();
  }
}
