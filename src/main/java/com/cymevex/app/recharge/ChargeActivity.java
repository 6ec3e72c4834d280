/*
 * Lets the user enter a phone number and pick a recharge amount, then hands both to
 * RechargeDetailActivity in a shared Bundle. onCreate must call setClick before initData, because
 * setClick creates the Bundle and opens the lookup database that initData and the text watcher
 * rely on. Grid taps overwrite the "money" entry, which starts as the first amount. The recharge
 * button adds "num" only when the number matches the accepted pattern. Typing looks up the
 * number's first seven digits in the mob_location table to show a location label, and the database
 * is closed in onDestroy.
 */
package com.cymevex.app.recharge;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.landenia.app.base.BaseActivity;
import com.cymevex.app.adapter.ChargeAdapter;
import com.ijiakj.child.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChargeActivity extends BaseActivity {
	private EditText phoneEdit;
	private Button recharge_btn;
	private GridView gv;
	private ChargeAdapter adapter;
	private Bundle bundle;

	private Map<String, String> map;
	private List<Map<String, String>> data;
	private TextView operator;
    private ImageView  del_im;
	/**
	 * Amounts offered in the grid, in display order; initData wraps each one in a single-key map
	 * under "money".
	 */
	String[] money = {"10", "20", "30", "50", "100", "200"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rem_charge);
		setTitleText(R.string.charge);
		findView();
		setClick();
		initData();
		// The adapter is built only after initData has filled data, so the grid gets all six
		// entries from the start.
		adapter = new ChargeAdapter(data, getLayoutInflater());
		gv.setAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		// db stays null until setClick opens it, so the check guards the close.
		if (db != null) {
			db.close();
		}
		super.onDestroy();
	}
	
	private void findView() {
		phoneEdit = (EditText) findViewById(R.id.recharge_phone_edit);
		recharge_btn = (Button) findViewById(R.id.recharge_btn);
		gv = (GridView) findViewById(R.id.gv);
		operator = (TextView) findViewById(R.id.operator);
		del_im = (ImageView) findViewById(R.id.del_im);
	}

	private SQLiteDatabase db;
	private void setClick() {
	    bundle = new Bundle();
		recharge_btn.setOnClickListener(this);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				//显示已经点击条目效果
				adapter.setSeclection(position);
				adapter.notifyDataSetChanged();
				// The tapped row's amount replaces any earlier choice, so only the last tap is
				// passed on.
				bundle.putString("money", data.get(position).get("money"));
			}
		});
		del_im.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				phoneEdit.setText("");
				operator.setText("");
				operator.setVisibility(View.GONE);
				del_im.setVisibility(View.GONE);
			}
		});
		DBHelper dh = new DBHelper();
		db = dh.openDatabase(getApplicationContext());
		phoneEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// The location label and the clear icon are shown only while the field holds text.
				if(s.length()==0){
					operator.setVisibility(View.GONE);
					del_im.setVisibility(View.GONE);
				}else{
					operator.setVisibility(View.VISIBLE);
					del_im.setVisibility(View.VISIBLE);
				}
				// The first seven characters serve as the _id key: for "13812345678" the query
				// uses "1381234". When no row matches, location stays null and the label is set to
				// null.
				if(s.length()>=7){
					String num = phoneEdit.getText().toString().substring(0, 7);
					Cursor cursor = db.rawQuery("select * from mob_location where _id=?", new String[]{num});
					String location =null;
					if(cursor.moveToFirst()){
						location = cursor.getString(cursor.getColumnIndex("location"));
					}
					operator.setText(location);
					cursor.close();
				}else{
					operator.setText("");
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}
	private void initData() {
		data = new ArrayList<Map<String, String>>();
		for (int i = 0; i < money.length; i++) {
			map = new HashMap<String, String>();
			map.put("money", money[i]);

			data.add(map);
		}
		// Defaults the selection to the first amount, "10", so a recharge without any grid tap
		// still carries a value.
		bundle.putString("money", data.get(0).get("money"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exit:
			finish();
			break;
		case R.id.recharge_btn:
			String text = phoneEdit.getText().toString();
			// Accepts exactly 11 digits: a 1, then 3, 5, 8 or 7, then nine more, as in
			// "13812345678". Anything else only shows a toast and does not navigate.
			if(!text.matches("[1][3587]\\d{9}")){
				Toast.makeText(ChargeActivity.this, R.string.acti_phone_correct, Toast.LENGTH_SHORT).show();
			}else {
				bundle.putString("num", text);
				jumpToPage(RechargeDetailActivity.class, bundle, false, 0);
			}
			break;

		default:
			break;
		}
	}
}
