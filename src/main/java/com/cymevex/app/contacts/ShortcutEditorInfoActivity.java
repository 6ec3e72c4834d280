/*
 * Shows a shortcut contact's name and number for editing. When either text has changed, the finish
 * button closes the screen, first opening ShortcutActivity with the new name if the caller passed
 * flag 1.
 */
package com.cymevex.app.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cymevex.app.data.ShortcutInfoBean;
import com.cymevex.app.ui.activity.ShortcutActivity;
import com.ijiakj.child.R;

public class ShortcutEditorInfoActivity extends Activity {
	
	private String mNameValue;
	private String mPhoneValue;
	private EditText mName;
	private EditText mPhone;
	private Button mFinish;
	private ShortcutInfoBean infoBean;
	/**
	 * Read from the "PhoneBookInfoflag" extra and 0 when absent; only 1 opens ShortcutActivity.
	 */
	private int flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shortcut_editorinfo);
		if(getIntent() != null){
			// Without the bean, both original values stay null.
			if(getIntent().getSerializableExtra("PhoneBookInfoBean") != null){
				infoBean = (ShortcutInfoBean) getIntent().getSerializableExtra("PhoneBookInfoBean");
			    mNameValue = infoBean.getContactsName();
			    mPhoneValue = infoBean.getContactsNumber();
			}
			flag = getIntent().getIntExtra("PhoneBookInfoflag",0);
		}
		initView();
	}
	
	private void initView(){
		mFinish = (Button) this.findViewById(R.id.btn_editor_finish);
		mName = (EditText) this.findViewById(R.id.edt_editor_name);
		mPhone = (EditText) this.findViewById(R.id.edt_editor_phone);
		mName.setText(mNameValue);
		mPhone.setText(mPhoneValue);
		mFinish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Compares the text boxes with the originals, so if neither changed the tap does
				// nothing. With no bean the originals are null and equals(null) is false, so any
				// tap passes. Only the name is forwarded.
				if (!mName.getText().toString().equals(mNameValue)
						|| !mPhone.getText().toString().equals(mPhoneValue)) {
					if(flag == 1){
						Intent intent = new Intent(ShortcutEditorInfoActivity.this,ShortcutActivity.class);
						intent.putExtra("name", mName.getText().toString());
						startActivity(intent);
					}
					finish();
				}
			}
		});
	}
	
}
