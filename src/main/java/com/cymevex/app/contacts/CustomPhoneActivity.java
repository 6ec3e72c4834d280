package com.cymevex.app.contacts;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.widget.ListView;

import com.landenia.app.base.BaseActivity;
import com.cymevex.app.adapter.ShortcutPhoneAdapter;
import com.cymevex.app.data.ShortcutInfoBean;
import com.cymevex.app.ui.activity.ShortcutOperateActivity;
import com.cymevex.app.ui.activity.SosContactOperateActivity;
import com.cymevex.app.utils.ChineseToEnglish;
import com.cymevex.app.utils.ContactInfoUtil;
import com.cymevex.app.utils.StrUtils;
import com.ijiakj.child.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 从手机通讯录选择联系人，把名字和号码交回快捷号码/SOS编辑页
 */
public class CustomPhoneActivity extends BaseActivity implements ShortcutPhoneAdapter.ViewClickListener {

	private String fromJump;
	private String titleFlag;
	private List<ShortcutInfoBean> infoBeans = new ArrayList<ShortcutInfoBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_custom_phone);
		setTitleText(R.string.add_from_contacts);
		fromJump = getIntent().getStringExtra("fromjump");
		titleFlag = getIntent().getStringExtra("titleflag");
		loadContacts();
		ListView listView = (ListView) findViewById(R.id.custom_phone_lv);
		listView.setEmptyView(findViewById(R.id.custom_phone_empty));
		ShortcutPhoneAdapter adapter = new ShortcutPhoneAdapter(this, infoBeans);
		adapter.setListener(this);
		listView.setAdapter(adapter);
	}

	private void loadContacts() {
		Cursor c = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
		if (c == null) {
			return;
		}
		while (c.moveToNext()) {
			String name = ContactInfoUtil.getContactName(c);
			String phone = ContactInfoUtil.getContactPhone(this, c);
			if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(name) || name.trim().length() == 0) {
				continue;
			}
			String pinyin = ChineseToEnglish.getPingYin(name);
			String letter = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "#";
			infoBeans.add(new ShortcutInfoBean(name, StrUtils.repaleStr(phone, " ", ""), letter.matches("[A-Z]") ? letter : "#"));
		}
		c.close();
		Collections.sort(infoBeans, new Comparator<ShortcutInfoBean>() {
			@Override
			public int compare(ShortcutInfoBean a, ShortcutInfoBean b) {
				String la = a.getSortLetters(), lb = b.getSortLetters();
				if (!la.equals(lb) && ("#".equals(la) || "#".equals(lb))) {
					return "#".equals(la) ? 1 : -1;
				}
				return la.equals(lb) ? a.getContactsName().compareTo(b.getContactsName()) : la.compareTo(lb);
			}
		});
	}

	@Override
	public void onViewClick(int position) {
		ShortcutInfoBean bean = infoBeans.get(position);
		Intent intent = new Intent(this, "shortcut".equals(fromJump) ? ShortcutOperateActivity.class : SosContactOperateActivity.class);
		intent.putExtra("name", bean.getContactsName());
		intent.putExtra("phone", bean.getContactsNumber());
		intent.putExtra("titleflag", titleFlag);
		startActivity(intent);
		finish();
	}
}
