package com.cymevex.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ijiakj.child.R;

/**
 * 版本更新对话框，强制更新时只能选择更新
 */
public class UpdateDailog extends Dialog {

	public interface OnCustomDialogListener {
		void executeDownload();
	}

	public UpdateDailog(Context context, String content, OnCustomDialogListener listener) {
		this(context, content, listener, false);
	}

	public UpdateDailog(Context context, String content, final OnCustomDialogListener listener,
			boolean isMustUpdate) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fw_dialog);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setCancelable(!isMustUpdate);
		((TextView) findViewById(R.id.fw_dialog_msg)).setText(content);
		Button later = (Button) findViewById(R.id.fw_dialog_left);
		later.setText("以后再说");
		later.setVisibility(isMustUpdate ? View.GONE : View.VISIBLE);
		later.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		Button now = (Button) findViewById(R.id.fw_dialog_right);
		now.setText("立即更新");
		now.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.executeDownload();
			}
		});
	}
}
