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
 * 提示对话框：一个或两个按钮
 */
public class MyDialog extends Dialog {

	public interface OnUnbindDialogListener {
		void execute();
	}

	private Button leftBtn;

	/** 单按钮 */
	public MyDialog(Context context, String message, String btnText,
			OnUnbindDialogListener listener, int btnCount) {
		this(context, message, null, btnText, null, listener);
		if (btnCount == 1) {
			leftBtn.setVisibility(View.GONE);
		}
	}

	/** 双按钮 */
	public MyDialog(Context context, String message, String leftText, String rightText,
			OnUnbindDialogListener leftListener, OnUnbindDialogListener rightListener) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fw_dialog);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		((TextView) findViewById(R.id.fw_dialog_msg)).setText(message);
		leftBtn = init(R.id.fw_dialog_left, leftText, leftListener);
		init(R.id.fw_dialog_right, rightText, rightListener);
	}

	private Button init(int id, String text, final OnUnbindDialogListener listener) {
		Button btn = (Button) findViewById(id);
		btn.setText(text);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.execute();
				}
			}
		});
		return btn;
	}
}
