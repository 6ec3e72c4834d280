/*
 * Shows one placed order that arrives through the intent as a serialized object, filling its item
 * list, times, courier and recipient fields, then choosing which sections, progress images and
 * buttons appear from its numeric status string. onCreate calls findView, initData and setClick in
 * that order, because the later two use the view fields findView binds. getOrderStatue maps
 * statuses 0 to 7 onto the progress view through setVisibileOfOrder and setButtonVisibleAndTv.
 * onClick picks an action from a button's current label: pay, appraise, cancel or confirm receipt.
 * Cancel and confirm post to the server, and on ret_code 0 they change the status held in
 * orderDetail and hide the button bar ok_rl.
 */
package com.cymevex.app.discover;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.landenia.app.base.BaseActivity;
import com.landenia.app.param.UserRequestParamenter;
import com.belmenex.shopwall.adapter.DisOrderItemAdapter;
import com.belmenex.shopwall.data.DisOrderDetails;
import com.cymevex.app.customview.MyListview;
import com.cymevex.app.framework.Constant;
import com.cymevex.app.net.HttpClientUtil;
import com.cymevex.app.utils.DateUtil;
import com.cymevex.app.utils.PreferenceUtil;
import com.cymevex.app.utils.StrUtils;
import com.cymevex.app.utils.ToastUtils;
import com.zhibao.store.R;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下单之后的订单详情页面
 */
public class OrderDetailActivity extends BaseActivity {
	/** 订单完成状态提示图像 */
	private ImageView order_put_im, order_send_im, order_finish_im,
			order_line_im1, order_line_im2;

	/**
	 * Time labels under the progress images; send_time_tv is filled only by getOrderStatue for
	 * statuses 5 to 7.
	 */
	private TextView put_time_tv, send_time_tv, finish_time_tv;

	/** 订单内容（名称、状态、金额） */
	private TextView order_name, order_condition, order_money_tv;

	/** 订单信息 */
	private TextView order_receive, order_num, order_person, order_person_num,
			order_person_address, order_number, order_dispatch,
			order_dispatch_finish, order_person_time, order_person_finish;

	/** 订单派送状态 */
	private TextView order_send_tv;

	// 订单状态按键
	private Button order_appraise_btn1, order_appraise_btn2, order_cannl_btn;

	// 订单的状态LinearLayout
	private LinearLayout ok_ll;

	// 订单状态按键的父容器
	private RelativeLayout ok_rl;

	// 订单号、预约时间、分配时间、完成时间所在的父容器
	private RelativeLayout oderNum_rl, order_time_ll, dispatchTime_rl,
			dispatchTimeFinish_rl;

	// 配送信息、收货人信息、收货人手机号及地址信息所在的父容器
	private RelativeLayout order_ll, order_person_ll, order_num_ll;
	/**
	 * Block holding the two rating bars; shown only for a completed order that already has a
	 * grade.
	 */
	private RelativeLayout appraise_rl;

	/**
	 * Adapter over the order's item list, created in initData only when an order was passed in.
	 */
	private DisOrderItemAdapter itemAdapter;
	private MyListview mListView;

	/**
	 * ratingbar1 shows the grade and ratingbar2 the speed; both are set only in status 7 when a
	 * grade exists.
	 */
	private RatingBar ratingbar1, ratingbar2;
	/**
	 * Read from the "order" intent extra in initData; the request methods take its order number
	 * and their success callbacks overwrite its status.
	 */
	private DisOrderDetails orderDetail;
	/**
	 * Shows the order's content text.
	 */
	private TextView et;

	/** 日期显示格式 */
	private String dateFormat = "MM-dd HH:mm";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// findView must run before initData, since initData writes into the fields findView binds.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail);
		setTitleText(R.string.order_detail);
		findView();
		initData();
		setClick();
	}

	/**
	 * Binds every view field by id; a view missing from the layout would leave its field null and
	 * fail later when initData writes to it.
	 */
	private void findView() {
		order_put_im = (ImageView) findViewById(R.id.order_put_im);
		order_send_im = (ImageView) findViewById(R.id.order_send_im);
		order_finish_im = (ImageView) findViewById(R.id.order_finish_im);
		order_line_im1 = (ImageView) findViewById(R.id.order_line_im1);
		order_line_im2 = (ImageView) findViewById(R.id.order_line_im2);

		put_time_tv = (TextView) findViewById(R.id.put_time_tv);
		send_time_tv = (TextView) findViewById(R.id.send_time_tv);
		finish_time_tv = (TextView) findViewById(R.id.finish_time_tv);

		order_name = (TextView) findViewById(R.id.order_name_tv);
		order_condition = (TextView) findViewById(R.id.order_condition_tv);
		order_money_tv = (TextView) findViewById(R.id.order_money_tv);

		order_receive = (TextView) findViewById(R.id.order_receive);
		order_num = (TextView) findViewById(R.id.order_num);

		order_person = (TextView) findViewById(R.id.order_person);
		order_person_num = (TextView) findViewById(R.id.order_person_num);
		order_person_address = (TextView) findViewById(R.id.order_person_address);

		order_person_time = (TextView) findViewById(R.id.order_person_time);
		order_person_finish = (TextView) findViewById(R.id.order_person_finish);

		order_send_tv = (TextView) findViewById(R.id.order_send_tv);
		order_number = (TextView) findViewById(R.id.order_number);
		order_dispatch = (TextView) findViewById(R.id.order_dispatch);
		order_dispatch_finish = (TextView) findViewById(R.id.order_dispatch_finish);

		order_cannl_btn = (Button) findViewById(R.id.order_cannl_btn);
		order_appraise_btn1 = (Button) findViewById(R.id.order_appraise_btn1);
		order_appraise_btn2 = (Button) findViewById(R.id.order_appraise_btn2);

		ok_ll = (LinearLayout) findViewById(R.id.ok_ll);
		ok_rl = (RelativeLayout) findViewById(R.id.ok_rl);
		oderNum_rl = (RelativeLayout) findViewById(R.id.oderNum_rl);
		order_time_ll = (RelativeLayout) findViewById(R.id.order_time_ll);
		dispatchTime_rl = (RelativeLayout) findViewById(R.id.dispatchTime_rl);
		dispatchTimeFinish_rl = (RelativeLayout) findViewById(R.id.dispatchTimeFinish_rl);
		order_ll = (RelativeLayout) findViewById(R.id.order_ll);
		order_person_ll = (RelativeLayout) findViewById(R.id.order_person_ll);
		order_num_ll = (RelativeLayout) findViewById(R.id.order_num_ll);
		appraise_rl = (RelativeLayout) findViewById(R.id.appraise_rl);

		mListView = (MyListview) findViewById(R.id.itemListView);

		ratingbar1 = (RatingBar) findViewById(R.id.ratingbar1);
		ratingbar2 = (RatingBar) findViewById(R.id.ratingbar2);
		et = (TextView) findViewById(R.id.et);

	}

	/**
	 * If the intent has no "order" extra, nothing is filled and the views keep their layout
	 * defaults.
	 */
	private void initData() {
		// 获取我的订单页面在点击某一个订单时跳转进来并传输的参数信息并对信息进行解析
		orderDetail = (DisOrderDetails) getIntent().getSerializableExtra(
				"order");
		if (orderDetail != null) {
			itemAdapter = new DisOrderItemAdapter(OrderDetailActivity.this,
					orderDetail.getO2oOrderItems());
			mListView.setAdapter(itemAdapter);
			itemAdapter.notifyDataSetChanged();

			// Each time field is a string passed to Long.parseLong and then formatted with
			// dateFormat; an empty value leaves the label blank, and non-numeric text throws
			// NumberFormatException.
			String serviceTime = orderDetail.getServiceTime();
			String currentDate = "";
			if (!StrUtils.isTextEmpty(serviceTime)) {
				currentDate = new StringBuilder()
						.append(DateUtil.longToDate(dateFormat,
								Long.parseLong(serviceTime))).toString();
			}
			put_time_tv.setText(currentDate);

			// finish_time_tv is set here, but getOrderStatue clears it for statuses 0 to 6, so
			// only status 7 (which sets it again) or an unlisted status keeps this value.
			String finishTime = orderDetail.getFinishTime();
			currentDate = "";
			if (!StrUtils.isTextEmpty(finishTime)) {
				currentDate = new StringBuilder()
						.append(DateUtil.longToDate(dateFormat,
								Long.parseLong(finishTime))).toString();
			}
			finish_time_tv.setText(currentDate);

			// Parsed as an int later by getTypeStatus and getOrderStatue, so a non-numeric status
			// throws there.
			String status = orderDetail.getStatus();

			// 订单名称
			String name = orderDetail.getOrderName();
			order_name.setText(name);
			// 配送人信息
			order_receive.setText(orderDetail.getCourierName());
			// Courier name and phone belong to order_ll, which setVisibileOfOrder hides for every
			// condition it gets from getOrderStatue (0 to 4).
			order_num.setText(orderDetail.getCourierPhone());
			// 收货人信息
			order_person.setText(orderDetail.getAddressName());
			order_person_num.setText(orderDetail.getAddressPhone());
			order_person_address.setText(orderDetail.getAddressLocalDes());
			// 订单号
			order_number.setText(orderDetail.getOrderNo());
			// 订单金额
			order_money_tv.setText("总计: " + orderDetail.getSumPrice());


			/** 分配时间、完成时间 */
			String disptchTime = orderDetail.getSendTime();
			// Dispatch time for the order_dispatch row; that row is visible from condition 3 on.
			currentDate = "";
			if (!StrUtils.isTextEmpty(disptchTime)) {
				currentDate = new StringBuilder()
						.append(DateUtil.longToDate(dateFormat,
								Long.parseLong(disptchTime))).toString();
			}
			order_dispatch.setText(currentDate);

			// Dispatch-finished time for the order_dispatch_finish row, visible from condition 4
			// on.
			String disptchFinishTime = orderDetail.getSendedTime();
			Log.d("ygl", "disptchTime2==" + disptchTime);
			currentDate = "";
			if (!StrUtils.isTextEmpty(disptchFinishTime)) {
				currentDate = new StringBuilder()
						.append(DateUtil.longToDate(dateFormat,
								Long.parseLong(disptchFinishTime))).toString();
			}
			order_dispatch_finish.setText(currentDate);

			// Creation time, shown in the booking-time row order_person_time.
			String createTime = orderDetail.getCreateTime();
			currentDate = "";
			if (!StrUtils.isTextEmpty(createTime)) {
				currentDate = new StringBuilder()
						.append(DateUtil.longToDate(dateFormat,
								Long.parseLong(createTime))).toString();
			}
			order_person_time.setText(currentDate);

			// Reads the same finish time again, this time for the order_person_finish field.
			String orderFinishTime = orderDetail.getFinishTime();
			currentDate = "";
			if (!StrUtils.isTextEmpty(orderFinishTime)) {
				currentDate = new StringBuilder()
						.append(DateUtil.longToDate(dateFormat,
								Long.parseLong(orderFinishTime))).toString();
			}
			order_person_finish.setText(currentDate);
			// 订单状态
			order_condition.setText(getTypeStatus(status));
			// Also sets the status label from getTypeStatus; for example "5" gives 派送中.
			et.setText(orderDetail.getContent());
			/** 根据订单获取订单的状态 */
			getOrderStatue(status);
		}
	}

	/** 根据订单获取订单的状态 */
	private void getOrderStatue(String statue) {
		// Reused for each timestamp formatted below.
		String currentDate;
		// Values outside 0 to 7 fall to default, which changes nothing and leaves the layout as it
		// is.
		switch (Integer.parseInt(statue)) {
		case 0:
		case 1:
		// Statuses 0, 1 and 2 share this branch: ok_ll is shown with btn1 labelled 支付, and btn2 is
		// hidden even though its label is set to 取消.
		case 2: {
			setButtonVisibleAndTv(false, "支付", "取消");
			order_appraise_btn2
					.setBackgroundResource(R.drawable.order_appraise);
			// Progress images are switched to their "not yet sent" state.
			order_line_im1.setBackgroundResource(R.drawable.order_unline);
			order_send_im.setBackgroundResource(R.drawable.order_unsend);
			finish_time_tv.setText("");
			send_time_tv.setText("");
			order_send_tv.setText("未派送");
			setVisibileOfOrder(0);
			// Cancelled orders (1) hide the whole button bar, so only 0 and 2 keep the pay button.
			if (Integer.parseInt(statue) == 1) {
				ok_rl.setVisibility(View.GONE);
			}
			break;
		}

		/** 待分配 */
		case 3: {
			// From status 3 on the button bar is hidden until delivery finishes.
			ok_rl.setVisibility(View.GONE);
			order_send_tv.setText("未派送");
			finish_time_tv.setText("");
			send_time_tv.setText("");
			setVisibileOfOrder(1);
			break;
		}
		/** 已接单 */
		case 4: {
			ok_rl.setVisibility(View.GONE);
			setVisibileOfOrder(2);
			order_send_tv.setText("未派送");
			finish_time_tv.setText("");
			send_time_tv.setText("");
			break;
		}
		/** 派送中(此时显示配送时间) */
		case 5: {
			// Trace for "5": the bar is hidden, condition 3 shows order number, booking time,
			// dispatch time and recipient rows, and the send label gets the dispatch time.
			ok_rl.setVisibility(View.GONE);
			setVisibileOfOrder(3);
			order_send_tv.setText("派送中");
			finish_time_tv.setText("");
			String dispatchTime = orderDetail.getSendTime();
			currentDate = "";
			if (!StrUtils.isTextEmpty(dispatchTime)) {
				currentDate = new StringBuilder()
						.append(DateUtil.longToDate(dateFormat,
								Long.parseLong(dispatchTime))).toString();
			}
			send_time_tv.setText(currentDate);

			break;
		}
		/** 派送完成(可确认收货) */
		case 6: {
			// Condition 4 adds the dispatch-finished row; ok_rl is not hidden here, so btn2
			// labelled 确认收货 stays reachable.
			setVisibileOfOrder(4);
			// btn1 gets an empty label, so clicking it matches nothing in onClick.
			setButtonVisibleAndTv(true, "", "确认收货");
			order_send_tv.setText("派送完成");
			finish_time_tv.setText("");
			String dispatchFinishTime = orderDetail.getSendedTime();
			currentDate = "";
			if (!StrUtils.isTextEmpty(dispatchFinishTime)) {
				currentDate = new StringBuilder()
						.append(DateUtil.longToDate(dateFormat,
								Long.parseLong(dispatchFinishTime))).toString();
			}
			send_time_tv.setText(currentDate);
			order_line_im2.setBackgroundResource(R.drawable.order_line);
			break;
		}
		/** 已完成 */
		case 7: {
			// Completed order: the second line and the finish image switch to their done state,
			// and both finish and dispatch-finished times are shown.
			order_line_im2.setBackgroundResource(R.drawable.order_line);
			order_finish_im.setBackgroundResource(R.drawable.order_finish);
			String finishTime = orderDetail.getFinishTime();
			currentDate = "";
			if (!StrUtils.isTextEmpty(finishTime)) {
				currentDate = new StringBuilder()
						.append(DateUtil.longToDate(dateFormat,
								Long.parseLong(finishTime))).toString();
			}
			order_send_tv.setText("派送完成");
			finish_time_tv.setText(currentDate);
			// 获取派送完成时间
			String dispatchFinishTime = orderDetail.getSendedTime();
			currentDate = "";
			if (!StrUtils.isTextEmpty(dispatchFinishTime)) {
				currentDate = new StringBuilder()
						.append(DateUtil.longToDate(dateFormat,
								Long.parseLong(dispatchFinishTime))).toString();
			}
			send_time_tv.setText(currentDate);
			/** 若存在评价则不显示评价按钮 */
			if (StrUtils.isTextEmpty(orderDetail.getGrade())) {
				setButtonVisibleAndTv(true, "", "评价");
				appraise_rl.setVisibility(View.GONE);
			} else {
				ok_rl.setVisibility(View.GONE);
				// Float.parseFloat throws if the grade is not numeric.
				float rating = Float.parseFloat(orderDetail.getGrade());
				ratingbar1.setRating(rating);
				// Reset so that a missing speed shows zero stars rather than the grade value.
				rating = 0;
				if (!StrUtils.isTextEmpty(orderDetail.getSpeed())) {
					rating = Float.parseFloat(orderDetail.getSpeed());
				}
				ratingbar2.setRating(rating);

				appraise_rl.setVisibility(View.VISIBLE);
			}
		}
			break;
		default:
			break;
		}
	}

	/**
	 * 根据订单状态设置订单详情各部分的显示
	 * 
	 * @param currentCondition
	 *            0-待处理、已取消、待支付，1-待分配，2-已接单，3-派送中，4-派送完成，5-全部显示
	 */
	public void setVisibileOfOrder(int currentCondition) {
		// Conditions add rows cumulatively: 0 hides every section, 1 shows order number and
		// booking time, 2 adds the recipient rows, 3 adds dispatch time, 4 adds dispatch-finished
		// time. Condition 5 also shows the courier row and leaves the recipient rows as they were.
		switch (currentCondition) {
		/** 待处理、已取消、待支付 */
		case 0: {
			/** 订单号、预约时间、分配时间、完成时间 */
			oderNum_rl
					.setVisibility(RelativeLayout.GONE);
			order_time_ll
					.setVisibility(RelativeLayout.GONE);
			dispatchTime_rl
					.setVisibility(RelativeLayout.GONE);
			dispatchTimeFinish_rl
					.setVisibility(RelativeLayout.GONE);
			/** 配送信息 */
			order_ll.setVisibility(RelativeLayout.GONE);
			/** 所有收货信息 */
			order_person_ll
					.setVisibility(RelativeLayout.GONE);
			/** 收货人手机号、地址信息 */
			order_num_ll
					.setVisibility(RelativeLayout.GONE);
			break;
		}
		case 1: {
			oderNum_rl
					.setVisibility(RelativeLayout.VISIBLE);
			order_time_ll
					.setVisibility(RelativeLayout.VISIBLE);
			dispatchTime_rl.setVisibility(RelativeLayout.GONE);
			dispatchTimeFinish_rl
					.setVisibility(RelativeLayout.GONE);
			order_ll.setVisibility(RelativeLayout.GONE);
			order_person_ll
					.setVisibility(RelativeLayout.GONE);
			order_num_ll.setVisibility(RelativeLayout.GONE);
			break;
		}
		case 2: {
			oderNum_rl
					.setVisibility(RelativeLayout.VISIBLE);
			order_time_ll
					.setVisibility(RelativeLayout.VISIBLE);
			dispatchTime_rl.setVisibility(RelativeLayout.GONE);
			dispatchTimeFinish_rl
					.setVisibility(RelativeLayout.GONE);
			order_ll.setVisibility(RelativeLayout.GONE);
			order_person_ll
					.setVisibility(RelativeLayout.VISIBLE);
			order_num_ll.setVisibility(RelativeLayout.VISIBLE);
			break;
		}
		case 3: {
			oderNum_rl
					.setVisibility(RelativeLayout.VISIBLE);
			order_time_ll
					.setVisibility(RelativeLayout.VISIBLE);
			dispatchTime_rl
					.setVisibility(RelativeLayout.VISIBLE);
			dispatchTimeFinish_rl
					.setVisibility(RelativeLayout.GONE);
			order_ll.setVisibility(RelativeLayout.GONE);
			order_person_ll
					.setVisibility(RelativeLayout.VISIBLE);
			order_num_ll.setVisibility(RelativeLayout.VISIBLE);
			break;
		}
		case 4: {
			oderNum_rl
					.setVisibility(RelativeLayout.VISIBLE);
			order_time_ll
					.setVisibility(RelativeLayout.VISIBLE);
			dispatchTime_rl
					.setVisibility(RelativeLayout.VISIBLE);
			dispatchTimeFinish_rl
					.setVisibility(RelativeLayout.VISIBLE);
			order_ll.setVisibility(RelativeLayout.GONE);
			order_person_ll
					.setVisibility(RelativeLayout.VISIBLE);
			order_num_ll.setVisibility(RelativeLayout.VISIBLE);
			break;
		}
		case 5: {
			oderNum_rl
					.setVisibility(RelativeLayout.VISIBLE);
			order_time_ll
					.setVisibility(RelativeLayout.VISIBLE);
			dispatchTime_rl
					.setVisibility(RelativeLayout.VISIBLE);
			dispatchTimeFinish_rl
					.setVisibility(RelativeLayout.VISIBLE);
			order_ll.setVisibility(RelativeLayout.VISIBLE);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Maps a status string to its label; a number outside 0 to 7 is returned unchanged, so "9"
	 * yields "9".
	 */
	private String getTypeStatus(String Statue) {
		// Integer.parseInt throws NumberFormatException on null or non-numeric input.
		int type = Integer.parseInt(Statue);

		switch (type) {
		case 0: {
			Statue = "待处理";
			break;
		}
		// 已取消
		case 1: {
			Statue = "已取消";
			break;
		}
		case 2: {
			Statue = "待支付";
			break;
		}
		case 3: {
			Statue = "待分配";
			break;
		}
		case 4: {
			Statue = "已接单";
			break;
		}
		case 5: {
			Statue = "派送中";
			break;
		}
		case 6: {
			Statue = "派送完成";
			break;
		}
		case 7: {
			Statue = "已完成";
			break;
		}
		default:
			break;
		}
		return Statue;
	}

	/**
	 * true hides the ok_ll pair and shows btn2 alone; false shows ok_ll and hides btn2. Both
	 * labels are always written, and onClick chooses its action by reading them.
	 */
	private void setButtonVisibleAndTv(boolean visible, String text1,
			String text2) {
		if (visible) {
			ok_ll.setVisibility(View.GONE);
			order_appraise_btn2.setVisibility(View.VISIBLE);
		} else {
			ok_ll.setVisibility(View.VISIBLE);
			order_appraise_btn2.setVisibility(View.GONE);
		}
		order_appraise_btn1.setText(text1);
		order_appraise_btn2.setText(text2);
	}

	private void setClick() {
		// The activity itself is the listener; onClick tells the buttons apart by id and then by
		// label.
		order_appraise_btn1.setOnClickListener(this);
		order_appraise_btn2.setOnClickListener(this);
		order_cannl_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Labels are compared exactly with the text set by setButtonVisibleAndTv, so changing a
		// label string here or there changes which action runs.
		if (v.getId() == R.id.exit) {// 头部返回按钮
			finish();
		} else if (v.getId() == R.id.order_appraise_btn1) {// 支付
			if (order_appraise_btn1.getText().toString().equals("支付")) {
				Bundle b2 = new Bundle();
				b2.putSerializable("orderInfo", orderDetail);
				// Passes the whole order under "orderInfo" to the payment page.
				jumpToPage(DisPayServerActivity.class, b2, false, 0);// 支付
			}
		} else if (v.getId() == R.id.order_appraise_btn2) {// 评价或取消或确认收货
			if (order_appraise_btn2.getText().toString().equals("评价")) {
				Bundle b = new Bundle();
				// The appraise page receives only the order id under "orderId".
				b.putString("orderId", orderDetail.getId());
				jumpToPage(AppraiseActivity.class, b, false, 0);// 跳到评价页面
			} else if (order_appraise_btn2.getText().toString().equals("取消")) {
				cancelOrder();
			} else if (order_appraise_btn2.getText().toString()
					.equals("确认收货")) {
				confirOrder();
			}
		} else if (v.getId() == R.id.order_cannl_btn) {// 取消订单
			// order_cannl_btn keeps its label from the layout; this branch cancels only when that
			// label reads 取消.
			if (order_cannl_btn.getText().toString().equals("取消")) {
				cancelOrder();
			}
		}
	}

	/** 确认收货 */
	private void confirOrder() {
		// When checkInternet returns false, nothing happens and no progress dialog is shown.
		if (checkInternet()) {
			showProgress("正在为您确认收货");
			// The parameter map starts from getFavoritParams for the stored user id; userId and
			// memberId both carry that id, and orderNo names the order.
			Map<String, String> map = UserRequestParamenter
					.getFavoritParams(PreferenceUtil.getId(mContext));
			map.put("userId", PreferenceUtil.getId(mContext));

			map.put("orderNo", orderDetail.getOrderNo());
			map.put("memberId", PreferenceUtil.getId(mContext));

			// Common request fields are added before posting.
			HttpClientUtil.addVolComm(this, map);
			HttpClientUtil.httpPostForNormal(Constant.ShopConstant.confirOrder, map,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String result) {
							if (result != null) {
								Log.d("ygl", "result==" + result);
								try {
									JSONObject jobj = new JSONObject(result);
									int statue = jobj.getInt("ret_code");
									// ret_code 0 means success: the local status becomes "7" and
									// the bar is hidden, but getOrderStatue is not run again, so
									// the status label and images keep their old state.
									if (statue == 0) {
										orderDetail.setStatus("7");
										ok_rl.setVisibility(View.GONE);
										ToastUtils.showTip(
												OrderDetailActivity.this, "确认收货成功");
									} else {
										showMessage(jobj.getString("ret_msg"));
									}
								} catch (JSONException e) {
									// On malformed JSON the stack trace is printed and
									// closeProgress below still runs.
									e.printStackTrace();
								}
								closeProgress();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							// Network failure closes the dialog and shows Volley's error message.
							closeProgress();
							showMessage(arg0.getMessage());
						}
					}, null);
		}
	}

	/** 取消该订单 */
	private void cancelOrder() {
		// Same request shape as confirOrder, posted to the cancel endpoint.
		if (checkInternet()) {
			showProgress("正在为您取消订单");
			Map<String, String> map = UserRequestParamenter
					.getFavoritParams(PreferenceUtil.getId(mContext));
			map.put("userId", PreferenceUtil.getId(mContext));

			map.put("orderNo", orderDetail.getOrderNo());
			map.put("memberId", PreferenceUtil.getId(mContext));

			HttpClientUtil.addVolComm(this, map);
			HttpClientUtil.httpPostForNormal(Constant.ShopConstant.cancelOrder, map,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String result) {
							if (result != null) {
								Log.d("ygl", "result==" + result);
								try {
									JSONObject jobj = new JSONObject(result);
									int statue = jobj.getInt("ret_code");
									if (statue == 0) {
										// Success marks the order cancelled ("1") locally and
										// hides the bar without re-rendering the other views.
										orderDetail.setStatus("1");
										ok_rl.setVisibility(View.GONE);
									} else {
										showMessage(jobj.getString("ret_msg"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// Runs after both the success and the JSON-failure paths, once a
								// non-null result has come back.
								closeProgress();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							closeProgress();
							showMessage(arg0.getMessage());
						}
					}, null);
		}
	}

}
