package com.allebex.xiuren.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.allebex.xiuren.R;

/**
 *
 * 功能阐述:加载中的进度Dialog
 *
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context,
				R.style.CustomDialog);
		ProgressBar progressBar = new ProgressBar(context);
		progressBar.setIndeterminate(true);
		dialog.setContentView(progressBar);
		return dialog;
	}
}
