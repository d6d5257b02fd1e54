/*
 * Confirmation dialog with a title, a message, a yes button, a no button and an optional close
 * button. Callers chain the setters to store texts, listeners and flags, then show it.
 * onActivityCreated copies that stored state into the views inflated from dialog_base, so setters
 * called after that point do not change the screen. Clicks go through onClick, which prefers the
 * shared listener over the per-button ones and always dismisses afterwards. The back key is
 * blocked through the parent's disableBack.
 */
package com.pq.andriod.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pq.andriod.util.StringUl;
import com.pq.apk.anjianju.R;

/**
 * {@link android.app.DialogFragment} 基础对话框
 */
public class DlgBase extends SuperDialog {
	/**
	 * Texts stay null until set; onActivityCreated passes each through StringUl.nullToEmpty with a
	 * default wording when it fills the views.
	 */
	private String mYesBtnTxt;
	private String mNoBtnTxt;
	private String mMessage;
	private DialogInterface.OnClickListener mYesClickListaner;
	private DialogInterface.OnClickListener mNoClickListaner;
	/**
	 * When non-null, this shared listener receives both yes and no clicks, and the per-button
	 * listeners above are bypassed.
	 */
	private DialogInterface.OnClickListener mShearClickListaner;
	private boolean mHiddenNoBtn;
	/**
	 * Starts true, so the close button keeps the visibility given by the layout unless showClose
	 * clears this flag.
	 */
	private boolean mHiddenClose = true;
	private boolean mHiddenIco = true;

	public DlgBase() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 初始化 元素容器
		return inflater(inflater, R.layout.dialog_base, container);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Width becomes 80% of the screen width, so a 1080 px wide screen gives 864 px; a height
		// of 0 leaves the layout height unchanged.
		initDialogSize(0.8f, 0);
		((TextView) getView().findViewById(R.id.tv_n1)).setText(StringUl.nullToEmpty(getTitle(), "系统提示"));
		((TextView) getView().findViewById(R.id.tv_n2)).setText(StringUl.nullToEmpty(mMessage, "这里是系统提示消息...!"));

		((Button) getView().findViewById(R.id.btn_n2)).setText(StringUl.nullToEmpty(mYesBtnTxt, "确定"));
		((Button) getView().findViewById(R.id.btn_n3)).setText(StringUl.nullToEmpty(mNoBtnTxt, "取消"));

		// All three buttons report to onClick in this class; btn_n1 falls to the default branch
		// there and only dismisses.
		getView().findViewById(R.id.btn_n1).setOnClickListener(this);
		getView().findViewById(R.id.btn_n2).setOnClickListener(this);
		getView().findViewById(R.id.btn_n3).setOnClickListener(this);

		if (!mHiddenClose)
			getView().findViewById(R.id.btn_n1).setVisibility(View.VISIBLE);

		// Hiding the no button also hides v_n1 alongside it.
		if (mHiddenNoBtn) {
			getView().findViewById(R.id.btn_n3).setVisibility(View.GONE);
			getView().findViewById(R.id.v_n1).setVisibility(View.GONE);
		}

		getDialog().setCanceledOnTouchOutside(isOnTouchOutside());// 设置点击对话框以外的区域关闭

		// 屏蔽返回键
		disableBack();
	}

	public String getMessage() {
		return mMessage;
	}

	public DlgBase setMessage(String message) {
		mMessage = message;
		return this;
	}

	public DlgBase setTitleWithMessage(String title, String message) {
		// setTitle is declared on SuperDialog and returns that type, so the result is cast back to
		// keep the chain typed as DlgBase.
		return ((DlgBase) setTitle(title)).setMessage(message);
	}

	/**
	 * 
	 * @param title
	 * @return 改变确定按钮文字. 默认: "确定".
	 */
	public DlgBase setYesTitle(String title) {
		this.mYesBtnTxt = title;
		return this;
	}

	/**
	 * 确定按钮
	 * 
	 * @param title
	 * @param listener
	 * @return
	 */
	public DlgBase setYesBtn(String title, DialogInterface.OnClickListener listener) {
		this.mYesBtnTxt = title;
		this.mYesClickListaner = listener;
		return this;
	}

	/**
	 * 
	 * @param title
	 * @return 改变取消按钮文字. 默认: "取消"
	 */
	public DlgBase setNoTitle(String title) {
		this.mNoBtnTxt = title;
		return this;
	}

	/**
	 * 取消按钮
	 * 
	 * @param title
	 * @param listener
	 * @return
	 */
	public DlgBase setNoBtn(String title, DialogInterface.OnClickListener listener) {
		this.mNoBtnTxt = title;
		this.mNoClickListaner = listener;
		return this;
	}

	/**
	 * 确定取消 按钮文字
	 * 
	 * @param yes
	 * @param no
	 * @return the self
	 */
	public DlgBase setBtnTitle(String yes, String no) {
		return setYesTitle(yes).setNoTitle(no);
	}

	/**
	 * 设置 确定，取消，操作，及事件
	 * 
	 * @param yesTitle
	 *            确定按钮文字
	 * @param yesListener
	 *            确定点击事件
	 * @param noTitle
	 *            取消按钮文字
	 * @param noListener
	 *            取消点击事件
	 * @return the self
	 */
	public DlgBase setBtns(String yesTitle, DialogInterface.OnClickListener yesListener, String noTitle,
			DialogInterface.OnClickListener noListener) {
		return setYesBtn(yesTitle, yesListener).setNoBtn(noTitle, noListener);
	}

	/**
	 * 确定、取消 公用一个点击事件
	 * 
	 * @param yesTitle
	 *            确定按钮文字
	 * @param noTitle
	 *            取消按钮文字
	 * @param onShearClickListaner
	 *            点击事件
	 * @return the self
	 */
	public DlgBase setBtns(String yesTitle, String noTitle, DialogInterface.OnClickListener onShearClickListaner) {
		// Only the shared listener is stored here; listeners given earlier through setYesBtn or
		// setNoBtn remain, but onClick skips them while this one is set.
		this.mShearClickListaner = onShearClickListaner;
		return setYesTitle(yesTitle).setNoTitle(noTitle);
	}

	/**
	 * 隐藏取消按钮
	 * 
	 * @return
	 */
	public DlgBase hiddenCancel() {
		mHiddenNoBtn = true;
		return this;
	}

	/**
	 * 显示"X" 关闭按钮
	 * 
	 * @return
	 */
	public DlgBase showClose() {
		mHiddenClose = false;
		return this;
	}

	public DlgBase showIcon(int icoRes) {
		mHiddenIco = false;
		return this;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_n2:// ================确定按钮
			// The listener's second argument is the clicked view id (btn_n2 or btn_n3), not a
			// DialogInterface button constant.
			if (mShearClickListaner != null) {
				mShearClickListaner.onClick(getDialog(), v.getId());
			} else if (mYesClickListaner != null) {
				mYesClickListaner.onClick(getDialog(), v.getId());
			}
			break;
		case R.id.btn_n3:// ================取消按钮
			if (mShearClickListaner != null) {
				mShearClickListaner.onClick(getDialog(), v.getId());
			} else if (mNoClickListaner != null) {
				mNoClickListaner.onClick(getDialog(), v.getId());
			}
			break;

		default:
			break;
		}
		// Dismiss runs after any listener returns, and also when no listener is set, so a listener
		// cannot keep the dialog open.
		dismiss();
	}

}
