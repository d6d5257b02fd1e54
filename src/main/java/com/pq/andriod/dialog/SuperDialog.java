/*
 * Shared base for the app's DialogFragment dialogs. Subclasses inflate their layout through
 * inflater to get a window without a title, then call initDialogSize and disableBack from
 * onActivityCreated. It keeps a title and a touch-outside flag that callers set before showing.
 * Its default onClick just dismisses.
 */
package com.pq.andriod.dialog;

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

import com.pq.andriod.util.StringUl;

/**
 * dialog 通用父类
 */
public abstract class SuperDialog extends DialogFragment implements View.OnClickListener {

	private String mTitle;
	private boolean mOnTouchOutside = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 去除 title，定义 layout 解释器
	 * 
	 * @param inflater
	 * @param resource
	 * @param container
	 * @return 根容器View 对象
	 */
	protected final View inflater(LayoutInflater inflater, int resource, ViewGroup container) {
		// The no-title feature must be requested before the dialog's content is set, so it is done
		// here while onCreateView is still building the view.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉提示框默认的标题
		return inflater.inflate(resource, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getDialog().setCanceledOnTouchOutside(isOnTouchOutside());// 设置点击对话框以外的区域关闭
	}

	/**
	 * 
	 * @param width
	 *            >0 为屏幕宽度的比例，其他为不变
	 * @param height
	 *            >0 为屏幕高度的比例，-1 为屏幕高度减 55 px，其他为不变
	 */
	protected void initDialogSize(float width, float height) {
		DisplayMetrics dm = new DisplayMetrics();
		android.view.Window window = getDialog().getWindow();
		window.getWindowManager().getDefaultDisplay().getMetrics(dm);
		android.view.WindowManager.LayoutParams params = window.getAttributes();

		// A positive value scales the display size: width 0.8 on a 1080 px screen gives 864 px.
		// Zero or negative values leave the width as it is.
		if (width > 0) {
			params.width = (int) (dm.widthPixels * width);
		}

		if (height > 0) {
			params.height = (int) (dm.heightPixels * height);
		} else if (height == -1) {
			params.height = dm.heightPixels - 55;
		}
		window.setAttributes(params);

		// A transparent window background lets the layout's own background show instead of the
		// window's default one.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

	}

	/**
	 * 屏蔽返回键
	 */
	protected void disableBack() {
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Returning true consumes the key, so back presses are swallowed unless
				// onBackCondition returns true; in that case the dialog handles back normally.
				return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && !onBackCondition();
			}
		});
	}

	/**
	 * 子类决定是否允许返回键
	 * 
	 * @return true 允许返回键, false 屏蔽返回键
	 */
	protected boolean onBackCondition() {
		return false;
	}
	
	@Override
	public void onClick(View v) {
		dismiss();
	}

	public void show(FragmentActivity activity) {
		// Uses the platform FragmentManager, matching android.app.DialogFragment, not the
		// support-library one.
		show(activity.getFragmentManager());
	}


	public void show(FragmentManager manager) {
		show(manager, "SuperDialog");
	}

	
	public String getTitle() {
		// A null title is passed through StringUl.nullToEmpty with the default prompt text.
		return StringUl.nullToEmpty(mTitle, "系统提示");
	}

	public SuperDialog setTitle(String title) {
		this.mTitle = title;
		return this;
	}

	public boolean isOnTouchOutside() {
		return mOnTouchOutside;
	}

	/**
	 * 是否点击背景关闭对话框
	 * @param onTouchOutside
	 * @return
	 */
	public SuperDialog setOnTouchOutside(boolean onTouchOutside) {
		mOnTouchOutside = onTouchOutside;
		return this;
	}
	

}
