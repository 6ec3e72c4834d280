package com.cymevex.app.fraud;

import android.os.Bundle;

import com.landenia.app.base.BaseActivity;
import com.ijiakj.child.R;

/**
 * 防诈骗说明
 */
public class FraudExplainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fraud_explain_page);
		setTitleText(R.string.explain);
	}
}
