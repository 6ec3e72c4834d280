package com.cymevex.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.ijiakj.child.R;

/**
 * 加载中对话框
 */
public class ProgressDialogView extends Dialog {

	public ProgressDialogView(Context context, String message) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fw_progress);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setCanceledOnTouchOutside(false);
		((TextView) findViewById(R.id.fw_progress_msg)).setText(message);
	}
}
