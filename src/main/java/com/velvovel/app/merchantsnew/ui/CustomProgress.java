/*
 * Loading dialog built by the static show, which creates, fills, configures and displays it in one
 * call and returns it so the caller can dismiss it later.
 */
package com.velvovel.app.merchantsnew.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.velvovel.app.merchantsnew.R;

/**
 * 自定义加载提示框
 */
public class CustomProgress extends Dialog {

	public CustomProgress(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * 显示加载提示框
	 * @param message 提示信息，为空时只显示进度圈
	 * @param cancelable 是否可按返回键取消
	 * @param cancelListener 取消时的回调
	 */
	public static CustomProgress show(Context context, CharSequence message, boolean cancelable,
			OnCancelListener cancelListener) {
		CustomProgress dialog = new CustomProgress(context, R.style.Custom_Progress);
		dialog.setContentView(R.layout.progress_custom);
		TextView messageView = (TextView) dialog.findViewById(R.id.message);
		// A null or empty message hides the text, leaving only the progress content of the layout.
		if (message == null || message.length() == 0) {
			messageView.setVisibility(View.GONE);
		} else {
			messageView.setText(message);
		}
		dialog.setCancelable(cancelable);
		// Outside taps never dismiss it even when cancelable; the back key follows cancelable and
		// then calls cancelListener.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(cancelListener);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.show();
		return dialog;
	}
}
