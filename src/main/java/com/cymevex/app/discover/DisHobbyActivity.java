package com.cymevex.app.discover;

import android.os.Bundle;

import com.landenia.app.base.BaseActivity;
import com.zhibao.store.R;

/**
 * 兴趣爱好
 */
public class DisHobbyActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orders_list);
		setTitleText(R.string.res_hobby);
	}
}
