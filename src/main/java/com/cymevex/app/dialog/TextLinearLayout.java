package com.cymevex.app.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ijiakj.child.R;

/**
 * 左图右文的一行
 */
public class TextLinearLayout extends LinearLayout {

	private ImageView leftImg;
	private TextView content;

	public TextLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.fw_text_linear, this);
		leftImg = (ImageView) findViewById(R.id.fw_text_linear_img);
		content = (TextView) findViewById(R.id.fw_text_linear_content);
	}

	public void setLeftImg(int resId) {
		leftImg.setImageResource(resId);
	}

	public void setContent(String text) {
		content.setText(text);
	}
}
