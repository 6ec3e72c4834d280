/*
 * Lists the cart rows stored in the ProductionColumns content provider and lets the user select,
 * delete or check out those items. onStart calls init, which refills the shared list from the
 * provider; the same list object and the isSelected map are handed to ShopingAdapter in onCreate,
 * so the adapter always sees the current rows. The adapter reports back through the handler:
 * message 10 updates the total price and message 11 updates the select-all box and the flag that
 * selectedAll writes. Deleting removes rows from both the provider and the list. Checkout copies
 * the chosen items into MyApplication.intentList and passes their list positions to
 * ConfirmOrderActivity.
 */
package com.cymevex.app.discover;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landenia.app.base.BaseActivity;
import com.belmenex.shopwall.adapter.ShopingAdapter;
import com.cymevex.app.customview.DropDownRefreshListView;
import com.cymevex.app.data.ShopGoodsData;
import com.cymevex.app.db.ProductionColumns;
import com.cymevex.app.dialog.MyDialog;
import com.cymevex.app.framework.MyApplication;
import com.cymevex.app.utils.PreferenceUtil;
import com.zhibao.store.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DisShopingActivity extends BaseActivity {
	private TextView shoping_tv;
	private Button shoping_btn;
	/**
	 * Value that selectedAll writes for every item; it starts true so the first tap selects
	 * everything, and message 11 keeps it as the opposite of the current all-selected state, so
	 * each tap toggles.
	 */
	private boolean flag = true;
	private ShopingAdapter shopingAdapter;
	private CheckBox shoping_checkBox;
	private DropDownRefreshListView shoping_lv;
	private LinearLayout check_box_ll;
	/**
	 * Only the last total from message 10, kept for display.
	 */
	private float price;
	private List<ShopGoodsData> list;
	/**
	 * Selection state keyed by product id; delete and deleteOrCheckOutShop read selection through
	 * shopingAdapter.getIsSelected().
	 */
	private HashMap<String, Boolean> isSelected = new HashMap<String, Boolean>();

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 10: total price update ("price,count"); 11: select-all state
			if (msg.what == 10) {
				String priceAndCount = (String) msg.obj;
				// Payload is "price,count", so "12.5,3" gives price 12.5; the count part is not
				// used here.
				price = Float.parseFloat(priceAndCount.split(",")[0]);
				shoping_tv.setText("总金额：" + price+"元");
			} else if (msg.what == 11) {
				// When the adapter reports all items checked (true), flag becomes false, so the
				// next tap on check_box_ll clears them.
				flag = !(boolean) msg.obj;
				shoping_checkBox.setChecked((boolean) msg.obj);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dis_shoping);
		setTitleText(R.string.shoping);
		setRightTitleText(R.string.delete);
		initViews();
		// Created once and only cleared or edited in place afterwards, because the adapter keeps
		// this reference.
		list = new ArrayList<ShopGoodsData>();
		shopingAdapter = new ShopingAdapter(this, list, handler, true,
				isSelected);
		shoping_lv.setAdapter(shopingAdapter);
	}

	@Override
	protected void onStart() {
		// Reloading on every start means the cart reflects changes made in other screens, such as
		// the detail page.
		super.onStart();
		/* 刷新数据 */
		init();
	}

	private void initViews() {
		shoping_tv = (TextView) findViewById(R.id.shoping_tv);
		shoping_btn = (Button) findViewById(R.id.shoping_btn);
		shoping_lv = (DropDownRefreshListView) findViewById(R.id.shoping_lv);
		shoping_checkBox = (CheckBox) findViewById(R.id.shoping_check_box);
		check_box_ll = (LinearLayout) findViewById(R.id.check_box_ll);
		check_box_ll.setOnClickListener(this);
		shoping_btn.setOnClickListener(this);
		shoping_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MyApplication.intentList.clear();

				// position is offset by the list header
				ShopGoodsData shopgoodsData = list.get(position - 1);
				Bundle bundle = new Bundle();
				bundle.putSerializable("goodData", shopgoodsData);
				jumpToPage(ProductionDetailActivity.class, bundle, false,
						0);

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void init() {
		// Resets the total to 0 and unticks select-all; the isSelected entries themselves are not
		// cleared here.
		getListData();
		shopingAdapter.setList(list);
		shopingAdapter.notifyDataSetChanged();
		shoping_tv.setText("总金额："+0.0+"元");
		shoping_checkBox.setChecked(false);
	}

	private void getListData() {
		list.clear();
		Cursor cursor = null;
		// Only rows with a positive count are shown: the logged-in user's rows by UER_ID,
		// otherwise rows saved with an empty user id.
		if (isLogin()) {
			cursor = getContentResolver().query(ProductionColumns.CONTENT_URI,
					null,
					"PRO_PROCOUNT" + ">0 and "
							+ "UER_ID" + "="
							+ PreferenceUtil.getId(mContext), null, null);
		} else {
			cursor = getContentResolver().query(ProductionColumns.CONTENT_URI,
					null,
					"PRO_PROCOUNT" + ">0 and "
							+ "UER_ID" + "=" + "''",
					null, null);
		}

		ShopGoodsData bean = null;
		// Every column, including price and count, is read as a string and stored as given.
		while (cursor.moveToNext()) {
			bean = new ShopGoodsData();
			String name = cursor.getString(cursor
					.getColumnIndex("PRO_NAME"));
			String price = cursor.getString(cursor
					.getColumnIndex("PRO_PRICE"));
			String url = cursor.getString(cursor
					.getColumnIndex("PRO_URL"));
			String proId = cursor.getString(cursor
					.getColumnIndex("PRO_PROID"));
			String proImageUrl = cursor
					.getString(cursor
							.getColumnIndex("PRO_PROIMAGEURL"));
			String count = cursor.getString(cursor
					.getColumnIndex("PRO_PROCOUNT"));
			bean.setId(proId);
			bean.setShopingCount(count);
			bean.setDetailUrl(url);
			bean.setGoodsImg(proImageUrl);
			bean.setGoodsName(name);
			bean.setPrice(price);
			list.add(bean);
		}
		cursor.close();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.exit) {
			finish();
		} else if (v.getId() == R.id.check_box_ll) {
			selectedAll();
		} else if (v.getId() == R.id.title_right_text) {
			delete();
		} else if (v.getId() == R.id.shoping_btn) {
			// A guest is sent to the entry activity by explicit package and class name with
			// CLEAR_TOP instead of checking out.
			if (!isLogin()) {
				Intent intent = new Intent();
				intent.setClassName("com.ijiakj.child",
						"com.cymevex.app.ui.activity.EnterActivity");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else {
				goCheckOut();
			}
		}

	}

	private void delete() {
		// Positions of selected items, collected in ascending list order, which the index
		// adjustment below relies on.
		final List<Integer> selectedId = new ArrayList<Integer>();
		for (int i = 0; i < list.size(); i++) {
			if (shopingAdapter.getIsSelected().get(list.get(i).getId())) {
				selectedId.add(i);
			}
		}
		if (selectedId.size() > 0) {
			MyDialog mDialog = new MyDialog(mContext, "确认要删除这个商品吗？", "取消",
					"确定", new MyDialog.OnUnbindDialogListener() {
						@Override
						public void execute() {

						}
					}, new MyDialog.OnUnbindDialogListener() {
						@Override
						public void execute() {
							for (int i = 0; i < selectedId.size(); i++) {
								// earlier removals shift the remaining indexes down
								int id = selectedId.get(i);
								// With positions [1, 3], the first pass removes index 1; the
								// second uses 3 - 1 = 2, which now holds the original item 3.
								id = id - i;
								// Skips any adjusted position that falls past the end of the
								// shrunken list.
								if (list.size() > id) {
									ContentResolver cr = getContentResolver();
									int r = cr
											.delete(ProductionColumns.CONTENT_URI,
													"PRO_PROID"
															+ "='"
															+ list.get(id).getId()
															+ "'", null);
									list.remove(id);
									Log.i("cart","shanchu ==" +r);
								}

							}
							shopingAdapter.notifyDataSetChanged();
							// When the cart is emptied the total and select-all box are reset
							// directly.
							if (list.size() <= 0) {
								shoping_tv.setText("总金额："+0.0+"元");
								shoping_checkBox.setChecked(false);
							}
						}
					});
			mDialog.show();
		}
	}

	/**
	 * 结帐
	 */
	private void goCheckOut() {
		MyApplication.intentList.clear();

		// Checkout picks items by each item's isChoosed flag, while the index string below is
		// built from the selection map.
		for (int i = 0; i < list.size(); i++) {
			ShopGoodsData s = list.get(i);
			if (s.isChoosed()) {
				MyApplication.intentList.add(list.get(i));
			}
		}
		// Comma-terminated list positions, e.g. items 0 and 2 selected gives "0,2,".
		String shopIndex = deleteOrCheckOutShop();
		// With nothing chosen, a single-button dialog is shown and no page is opened.
		if (MyApplication.intentList.size() > 0) {
			Intent checkOutIntent = new Intent(this,
					ConfirmOrderActivity.class);
			checkOutIntent.putExtra("shopIndex", shopIndex);
			startActivity(checkOutIntent);
		} else {
			MyDialog mDialog = new MyDialog(this, "您还没有选择任何商品", "确定",
					new MyDialog.OnUnbindDialogListener() {
						@Override
						public void execute() {

						}
					}, 1);
			mDialog.show();
		}

	}

	/**
	 * 全选
	 */
	private void selectedAll() {
		for (int i = 0; i < list.size(); i++) {
			// Writes the same flag under every item id, then redraws so the rows show the new
			// state.
			shopingAdapter.getIsSelected().put(list.get(i).getId(), flag);
		}
		shopingAdapter.notifyDataSetChanged();
	}

	private String deleteOrCheckOutShop() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			if (shopingAdapter.getIsSelected().get(list.get(i).getId())) {
				sb.append(i);
				sb.append(",");
			}
		}
		return sb.toString();
	}

	private void showDialogDelete(final int position) {
		MyDialog mDialog = new MyDialog(this, "确定删除这个商品吗？", "取消", "删除",
				new MyDialog.OnUnbindDialogListener() {
					@Override
					public void execute() {

					}
				}, new MyDialog.OnUnbindDialogListener() {
					@Override
					public void execute() {
						// Deletes the provider row by the product id at position, then removes
						// that item from the list and redraws.
						mContext.getContentResolver().delete(
								ProductionColumns.CONTENT_URI,
								"PRO_PROID" + "="
										+ list.get(position).getId(), null);
						list.remove(position);
						shopingAdapter.notifyDataSetChanged();
						if (list.size() <= 0) {
							shoping_tv.setText("总金额："+0.0+"元");
							shoping_checkBox.setChecked(false);
						}
					}
				});
		mDialog.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

}
