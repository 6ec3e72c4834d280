/*
 * Screen for creating, editing or deleting one reminder of a given type, such as wake-up,
 * medication, alarm, birthday or exercise, driven by intent extras. onCreate reads the extras,
 * then findView and setUIByTypeFlag build and preset the widgets. In edit mode, onCreate then
 * overwrites those widgets with the passed RemindBean. The title-bar finish text turns the picker
 * values into a millisecond timestamp and posts an add or update request, while the delete row
 * asks for confirmation and posts a delete. Replies go to addOrUpdateListener or delListener,
 * which check ret_code and, on success, broadcast the bean and close the screen.
 */
package com.cymevex.app.function.remind;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.landenia.app.base.BaseActivity;
import com.landenia.side.filter.EmojiFilter;
import com.cymevex.app.data.RemindBean;
import com.cymevex.app.datepicker.DatePicker;
import com.cymevex.app.datepicker.TimePicker;
import com.cymevex.app.dialog.MyDialog;
import com.cymevex.app.framework.MyApplication;
import com.cymevex.app.net.HttpClientUtil;
import com.cymevex.app.ui.activity.MedicationActivity;
import com.cymevex.app.utils.PreferenceUtil;
import com.ijiakj.child.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own RadioGroup listener for both the once/repeat group and the solar/lunar group,
 * and handles clicks on the finish text and the delete row in onClick. The radio choices are
 * mirrored into the repeat and advance fields, which the save path reads later.
 */
public class RmSetRemindActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private TextView mTitle;//显示标题
    // 提醒时第一行输入框
    private EditText mRemindContentET;
    // 选择重复还是仅一次
    private RadioGroup itemGroup;

    // 选择农历还是公历
    private RadioGroup calendarRG;
    // 时间选择器
    private TimePicker mTimePicker;
    // 日期选择器
    private DatePicker mDatePicker;

    /**
     * The two buttons of itemGroup; setUIByTypeFlag gives them the once/repeat labels or the
     * birthday labels depending on the type.
     */
    private RadioButton radio1, radio2;

    private LinearLayout mDateLayout;

    private boolean isAdd;                // 是否为新增提醒
    // 若为编辑状态，默认显示的值
    private RemindBean bean;

    private String mRemindContent;                // 提醒名
    /**
     * For non-birthday types, repeat is -1 when rb1 is checked and 1 when rb2 is checked; for
     * birthdays, advance is 0 for rb1 and 1 for rb2, and repeat is forced to 1. Both values are
     * serialized into every add or update request.
     */
    private int repeat = -1, advance = 1;
    private int typeFlag;                // 要设置的提醒功能的flag
    private LinearLayout mDeleteLayout;

    private TextView mRightView;
    /**
     * Start at -1 but are set to the current time in findView before anything reads them; onClick
     * refreshes them from the time picker.
     */
    private int hour = -1, minute = -1;
    /**
     * Millisecond timestamp built in onClick and stored in the bean as a decimal string.
     */
    private long time;
    /**
     * Birthday date; month uses Calendar's zero-based MONTH numbering, since it is read from
     * Calendar.MONTH and written back into it.
     */
    private int year, month, day;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remind_wakeup);
        setRightTitleText(R.string.finish);

        // bean is only set when the caller passes one; its presence also decides whether the
        // delete row is shown.
        if (getIntent().hasExtra("bean")) {
            bean = (RemindBean) getIntent().getSerializableExtra("bean");
        }
        // A missing type extra falls back to the medication type, and a missing isAdd extra means
        // edit mode.
        typeFlag = getIntent().getIntExtra(RemindActivity.REMIND_TYPE, RemindActivity.PHARMACY_TYPE);
        isAdd = getIntent().getBooleanExtra("isAdd", false);
        mContext = this;
        // findView must run before the edit branch below, because it creates the widgets and fills
        // in type defaults that the saved values then overwrite.
        findView();
        // Edit mode reads bean without a null check, so any caller that opens edit mode must pass
        // the bean extra.
        if (!isAdd) {
            mRemindContentET.setText(bean.getRemindContent());
            // 设置光标默认在内容最后
            mRemindContentET.setSelection(mRemindContentET.getText().length());
            Calendar calendar = Calendar.getInstance();
            // The stored time is the millisecond string that remindAddTask or remindEditTast
            // wrote, so parseLong recovers it; birthdays use only its date, and the other types
            // use only its hour and minute.
            calendar.setTimeInMillis(Long.parseLong(bean.getTime()));
            if (typeFlag == RemindActivity.BIRTHDAY_TYPE) {
                // check fires onCheckedChanged when the selection changes, which copies the choice
                // into advance or repeat; a repeatType of -1 maps to rb1 and any other value to
                // rb2.
                itemGroup.check((bean.getAdvance() == 0) ? R.id.rb1 : R.id.rb2);
                mDatePicker.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
            } else {
                itemGroup.check((bean.getRepeatType() != -1) ? R.id.rb2 : R.id.rb1);
                mTimePicker.setTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
            }
        }

    }

    /**
     * Looks up the widgets, registers listeners, and presets the group and time picker to the
     * current time, then hands off to setUIByTypeFlag for per-type text, icons and pickers.
     */
    private void findView() {

        mRightView = (TextView) findViewById(R.id.title_right_text);
        mTitle = (TextView) findViewById(org.platform.R.id.title);
        mRemindContentET = (EditText) findViewById(R.id.remind_content_et);

        itemGroup = (RadioGroup) findViewById(R.id.item_group);
        // The listener is attached before any check call below, so presetting the group also
        // updates repeat or advance through onCheckedChanged.
        itemGroup.setOnCheckedChangeListener(this);
        radio1 = (RadioButton) findViewById(R.id.rb1);
        radio2 = (RadioButton) findViewById(R.id.rb2);
        mDeleteLayout = (LinearLayout) findViewById(R.id.delete_remind_layout);
        // 时间选择器
        mTimePicker = (TimePicker) findViewById(R.id.time_picker);
        // 日期选择器布局
        mDateLayout = (LinearLayout) findViewById(R.id.date_layout);
        // 日期选择器
        mDatePicker = (DatePicker) findViewById(R.id.date_picker);

        mRightView.setOnClickListener(this);

        Calendar calendar = Calendar.getInstance();
        radio1.setText(R.string.rb1);
        radio2.setText(R.string.rb2);
        itemGroup.check((repeat == -1) ? R.id.rb1 : R.id.rb2);
        mTimePicker.setVisibility(View.VISIBLE);
        // Uses the same init arguments as the calls in setUIByTypeFlag.
        mTimePicker.init(-1, new ColorDrawable(Color.parseColor("#cccccc")), -1, -1,
                20, Color.parseColor("#2688ED"), Color.BLACK);
        // The default selection is the current wall-clock time: opening the screen at 07:42 shows
        // 07:42.
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        mTimePicker.setTime(hour, minute);
        // 设置只能输入文本
        EmojiFilter.setEditTextNoSpecialText(this, mRemindContentET);
        // 设置各类型界面的ui-- 图标，标题，默认文本
        setUIByTypeFlag(typeFlag, bean);
        mDeleteLayout.setOnClickListener(this);
    }

    // 设置ui-- 图标，文本，标题等
    private void setUIByTypeFlag(int typeFlag, RemindBean bean) {
        // Caps the reminder content at 50 characters.
        mRemindContentET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        // A typeFlag that matches no case leaves the title, text and icon as the layout defines
        // them.
        switch (typeFlag) {
            case RemindActivity.GET_UP_TYPE:// 起床

                mTitle.setText(R.string.wakeup);
                // Moving the cursor to the end lets the user append to the default text; in edit
                // mode, onCreate later replaces this text with the saved content.
                mRemindContentET.setText("该起床了");
                // 设置光标默认在内容最后
                mRemindContentET.setSelection(mRemindContentET.getText().length());
                setViewDrawableLeft(mRemindContentET, getResources().getDrawable(R.drawable.get_up_remind_icon));
                break;
            case RemindActivity.PHARMACY_TYPE:// 吃药
                mTitle.setText(R.string.medications);

                mRemindContentET.setText("该吃药了");

                mRemindContentET.setSelection(mRemindContentET.getText().length());
                setViewDrawableLeft(mRemindContentET, getResources().getDrawable(R.drawable.pharmacy_remind_icon));
                break;
            case RemindActivity.ALARM_TYPE:// 闹钟

                mTitle.setText(R.string.clock);

                mRemindContentET.setText("自定义闹钟");
                mRemindContentET.setSelection(mRemindContentET.getText().length());
                setViewDrawableLeft(mRemindContentET, getResources().getDrawable(R.drawable.alarm_remind_icon));
                break;
            case RemindActivity.BIRTHDAY_TYPE:// 生日

                mTitle.setText(R.string.birthday);

                mRemindContentET.setText("生日快乐");
                mRemindContentET.setSelection(mRemindContentET.getText().length());
                setViewDrawableLeft(mRemindContentET, getResources().getDrawable(R.drawable.birthday_remind_icon));

                break;
            case RemindActivity.SPORT_TYPE:// 运动

                mTitle.setText(R.string.exercise);

                mRemindContentET.setText("该运动了");
                mRemindContentET.setSelection(mRemindContentET.getText().length());
                setViewDrawableLeft(mRemindContentET, getResources().getDrawable(R.drawable.sport_remind_icon));
                break;
        }
        Calendar calendar = Calendar.getInstance();
        if (typeFlag == RemindActivity.BIRTHDAY_TYPE) {
            radio1.setText(R.string.rb3);
            radio2.setText(R.string.rb4);
            // advance starts at 1, so a new birthday reminder starts with rb2 checked.
            itemGroup.check((advance == 0) ? R.id.rb1 : R.id.rb2);
            // Birthdays always send repeat 1, because in this mode the group drives advance
            // instead.
            repeat = 1;

            mDateLayout = (LinearLayout) findViewById(R.id.date_layout);
            mDateLayout.setVisibility(View.VISIBLE);
            calendarRG = (RadioGroup) findViewById(R.id.calendar_group);
            // Solar is the default; the group's listener is attached only on the next line, so
            // this preset does not call switchLunarSolar.
            calendarRG.check(R.id.solar_rb);

            calendarRG.setOnCheckedChangeListener(this); // 类型->生日
            mDatePicker = (DatePicker) findViewById(R.id.date_picker);
            mDatePicker.setVisibility(View.VISIBLE);
            mDatePicker.init(-1, new ColorDrawable(Color.parseColor("#cccccc")), -1, -1,
                    20, Color.parseColor("#2688ED"), Color.BLACK);
            // A new birthday defaults to today's date.
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
            mDatePicker.setDate(year, month, day);
        } else {
            radio1.setText(R.string.rb1);
            radio2.setText(R.string.rb2);
            // repeat is -1 unless something has set it, so new non-birthday reminders start with
            // rb1 checked.
            itemGroup.check((repeat == -1) ? R.id.rb1 : R.id.rb2);
            mTimePicker.setVisibility(View.VISIBLE);
            mTimePicker.init(-1, new ColorDrawable(Color.parseColor("#cccccc")), -1, -1,
                    20, Color.parseColor("#2688ED"), Color.BLACK);
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
            mTimePicker.setTime(hour, minute);
        }

        // The delete row is shown only when a bean was passed, which is the same condition
        // remindDelTask needs to read an id.
        if (bean == null)
            mDeleteLayout.setVisibility(View.GONE);
        else
            mDeleteLayout.setVisibility(View.VISIBLE);
    }

    /**
     * setCompoundDrawables draws with the drawable's current bounds, and a drawable fetched from
     * resources has none set, so the bounds are set to its minimum size first; otherwise the icon
     * would not appear.
     */
    private void setViewDrawableLeft(View view, Drawable d) {
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        if (view instanceof TextView) {
            ((TextView) view).setCompoundDrawables(d, null, null, null);
        } else if (view instanceof EditText) {
            ((EditText) view).setCompoundDrawables(d, null, null, null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_text:
                // An empty content stops the save with a message before any timestamp or request
                // is built.
                mRemindContent = getTrimText(mRemindContentET);
                if (TextUtils.isEmpty(mRemindContent)) {
                    // 提示
                    showMessage(getResources().getString(R.string.notify_not_null));
                    return;
                } else {
                    if (typeFlag == RemindActivity.BIRTHDAY_TYPE) {
                        // A lunar date is turned back into its solar date, which the timestamp needs.
                        calendarRG.check(R.id.solar_rb);
                        year = mDatePicker.getYear();
                        month = mDatePicker.getMonth();
                        day = mDatePicker.getDay();
                        // 获取对应的时间戳
                        hour = mTimePicker.getHour();
                        minute = mTimePicker.getMinute();
                        // Each field is set explicitly and seconds and milliseconds are zeroed;
                        // for example, 5 March at 08:00 gives the exact millisecond of
                        // 08:00:00.000 in the device time zone.
                        Calendar c = Calendar.getInstance();
                        c.set(Calendar.YEAR, year);
                        c.set(Calendar.MONTH, month);
                        c.set(Calendar.DAY_OF_MONTH, day);
                        c.set(Calendar.HOUR_OF_DAY, hour);
                        c.set(Calendar.MINUTE, minute);
                        c.set(Calendar.SECOND, 0);
                        c.set(Calendar.MILLISECOND, 0);
                        time = c.getTimeInMillis();
                    } // 类型->非生日
                    else {
                        hour = mTimePicker.getHour();
                        minute = mTimePicker.getMinute();
                        // Starts from the current moment, so the reminder lands on today's date
                        // unless it is moved forward below.
                        Calendar c = Calendar.getInstance();
                        // 所选时间已过则顺延到明天
                        if (repeat != 0) {
                            // For example, at 14:30, picking 09:15 gives 9 < 14, so the date moves
                            // to tomorrow at 09:15; picking 14:30 is not earlier, so it stays
                            // today at 14:30:00.
                            int h = c.get(Calendar.HOUR_OF_DAY);
                            int m = c.get(Calendar.MINUTE);
                            if ((hour < h) || (hour == h && minute < m)) {
                                c.add(Calendar.DATE, 1);
                            }
                        }

                        c.set(Calendar.HOUR_OF_DAY, hour);
                        c.set(Calendar.MINUTE, minute);
                        c.set(Calendar.SECOND, 0);
                        c.set(Calendar.MILLISECOND, 0);
                        time = c.getTimeInMillis();
                    }
                    // isAdd picks the request: add builds a fresh bean and edit updates the passed
                    // one, and both report to addOrUpdateListener.
                    if (isAdd) {
                        remindAddTask();
                    } else {
                        remindEditTast();
                    }
                }
                break;
            case R.id.exit: // 返回
                finish();
                break;
            // Deletion asks for confirmation first; cancelling does nothing, and confirming shows
            // progress and posts the delete.
            case R.id.delete_remind_layout:
                String del = getResources().getString(R.string.del);
                String ok = getResources().getString(R.string.ok);
                String cannal = getResources().getString(R.string.cancel);
                MyDialog mAlertDailog = new MyDialog(this, del, cannal, ok,
                        new MyDialog.OnUnbindDialogListener() {//点击取消创建的点击事件
                            @Override
                            public void execute() {

                            }
                        }, new MyDialog.OnUnbindDialogListener() {//点击确认执行的点击事件
                    @Override
                    public void execute() {
                        showProgress(getResources().getString(R.string.deleting));
                        remindDelTask();
                    }
                });
                mAlertDailog.show();
                break;
        }

    }

    /**
     * Shared by itemGroup and calendarRG and told apart only by the checked id: rb1 and rb2 set
     * advance for birthdays or repeat otherwise, while solar_rb and lunar_rb switch the date
     * picker's calendar.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb1) {
            if (typeFlag == RemindActivity.BIRTHDAY_TYPE)
                advance = 0;

            else
                repeat = -1;
        } else if (checkedId == R.id.rb2) {
            if (typeFlag == RemindActivity.BIRTHDAY_TYPE)
                advance = 1;

            else
                repeat = 1;
        } else if (checkedId == R.id.solar_rb) {
            mDatePicker.switchLunarSolar(false);
        } else if (checkedId == R.id.lunar_rb) {
            mDatePicker.switchLunarSolar(true);
        }
    }


    /**
     * Handles the reply to both add and update, which set isAdd apart; progress is closed first so
     * that every outcome dismisses it.
     */
    Response.Listener<String> addOrUpdateListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String result) {
            closeProgress();
            if (result != null) {
                try {
                    JSONObject obj = new JSONObject(result);
                    // getString throws if ret_code is missing, and the catch turns that, like
                    // unparsable text, into the generic upload-failure message.
                    String retCode = obj.getString("ret_code");
                    // On success, add stores the server's clock_id in the bean so later edits and
                    // deletes can address it, broadcasts on the add action, opens
                    // MedicationActivity and closes; edit broadcasts on the edit action and
                    // closes.
                    if (retCode.equals("0")) {
                        Intent intent = new Intent();
                        if (isAdd) {
                            bean.setId(obj.getString("clock_id"));
                            showMessage(getResources().getString(R.string.add_successfully));
                            intent.setAction("com.remind.data.add");
                            intent.putExtra("RemindData", bean);
                            sendBroadcast(intent);
                            startActivity(MedicationActivity.class);
                            finish();
                        } else {
                            showMessage(getResources().getString(R.string.update_successfully));
                            intent.setAction("com.remind.data.edit");
                            intent.putExtra("RemindData", bean);
                            sendBroadcast(intent);
                            finish();
                        }
                    } else if (retCode.equals("1")) {
                        showMessage(getResources().getString(R.string.systemException));
                    } else if (retCode.equals("2")) {
                        showMessage(getResources().getString(R.string.add_fail));
                    } else if ("100".equals(retCode)) {

                        // A ret_code of 100 is handed to mProcessBusy rather than shown as a
                        // message.
                        mProcessBusy.processReturn100(retCode);
                    } else {
                        showMessage(getResources().getString(R.string.data_up_fail));
                    }

                } catch (Exception e) {
                    showMessage(getResources().getString(R.string.data_up_fail));
                }
            } else {
                showMessage(getResources().getString(R.string.data_up_fail));
            }
        }
    };

    //提醒添加
    private void remindAddTask() {
        // Builds a new bean from the form, serializes it into clock_json and posts it; the bean
        // held in the field is what addOrUpdateListener later broadcasts.
        Map<String, String> map = new HashMap<String, String>();

        map.put("parent_id", PreferenceUtil.getParentID(mContext));

        bean = new RemindBean();

        bean.setRemindType(String.valueOf(typeFlag));
        bean.setRemindContent(mRemindContent);
        bean.setEnable(0);
        // Only one of advance and repeat is taken from the form, depending on the type; the other
        // keeps the new bean's own value but is still serialized.
        if (typeFlag == RemindActivity.BIRTHDAY_TYPE) {
            bean.setAdvance(advance);
        } else {
            bean.setRepeatType(repeat);
        }

        // time was computed in onClick just before this method was called.
        bean.setTime(String.valueOf(time));

        bean.setCreateTimestamp(String.valueOf(System.currentTimeMillis()));

        StringBuffer sb = new StringBuffer();
        // Hand-built JSON-like text with unquoted keys: only the title goes through
        // JSONObject.quote, which escapes quotes and backslashes in user input, while the other
        // values are wrapped in plain quotes, giving the shape
        // {title:"...",type:"...",time:"...",repeat:"...",advance:"...",usable:"..."}.
        sb.append("{title:").append(JSONObject.quote(bean.getRemindContent())).append(",");
        sb.append("type:").append("\"" + bean.getRemindType() + "\"").append(",");
        sb.append("time:").append("\"" + bean.getTime() + "\"").append(",");
        sb.append("repeat:").append("\"" + bean.getRepeatType() + "\"").append(",");
        sb.append("advance:").append("\"" + bean.getAdvance() + "\"").append(",");
        sb.append("usable:").append("\"" + bean.getEnable() + "\"").append("}");
        map.put("clock_json", sb.toString());

        showProgress(getResources().getString(R.string.adding_clock));
        // addVolComm receives the same map that is posted on the next line.
        HttpClientUtil.addVolComm(mContext, map);
        // Transport failures here show the add-specific error rather than going through
        // errorListener.
        HttpClientUtil.httpPostForNormal("http://server.example:8090/yunTP/api/clock/add.do", map, addOrUpdateListener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                closeProgress();
                showMessage(getResources().getString(R.string.add_clock_error));
            }
        }, null);

    }

    //提醒编辑
    private void remindEditTast() {

        // Sends the edited form values for the existing reminder, using the same serialization as
        // remindAddTask plus the id.
        Map<String, String> map = new HashMap<String, String>();
        map.put("parent_id", PreferenceUtil.getParentID(mContext));
        // Update and delete requests carry a timestamp entry, which the add request does not.
        map.put("timestamp", String.valueOf(System.currentTimeMillis()));
        // The passed bean is changed in place, so the id, type and enable it arrived with are sent
        // back unchanged.
        bean.setRemindContent(mRemindContent);
        if (typeFlag == RemindActivity.BIRTHDAY_TYPE) {
            bean.setAdvance(advance);
        } else {
            bean.setRepeatType(repeat);
        }

        bean.setTime(String.valueOf(time));
        bean.setCreateTimestamp(String.valueOf(System.currentTimeMillis()));

        StringBuffer sb = new StringBuffer();
        sb.append("{title:").append(JSONObject.quote(bean.getRemindContent())).append(",");
        // Unlike the add request, the id is included so the server can match the existing
        // reminder.
        sb.append("id:").append("\"" + bean.getId() + "\"").append(",");
        sb.append("type:").append("\"" + bean.getRemindType() + "\"").append(",");
        sb.append("time:").append("\"" + bean.getTime() + "\"").append(",");
        sb.append("repeat:").append("\"" + bean.getRepeatType() + "\"").append(",");
        sb.append("advance:").append("\"" + bean.getAdvance() + "\"").append(",");
        sb.append("usable:").append("\"" + bean.getEnable() + "\"").append("}");

        map.put("clock_json", sb.toString());


        showProgress(getResources().getString(R.string.edit_clock_mind));
        HttpClientUtil.addVolComm(mContext, map);
        HttpClientUtil.httpPostForNormal("http://server.example:8090/yunTP/api/clock/update.do", map, addOrUpdateListener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                closeProgress();
                showMessage(getResources().getString(R.string.modify_error_mind));
            }

        }, null);

    }

    // 删除提醒任务
    Response.Listener<String> delListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String result) {
            // Follows the same ret_code pattern as addOrUpdateListener but catches only
            // JSONException; on success, the deleted bean is broadcast on the delete action before
            // the screen closes.
            closeProgress();
            if (result != null) {
                try {
                    JSONObject json = new JSONObject(result);

                    String retCode = json.getString("ret_code");

                    if (retCode.equals("0")) {
                        showMessage(getResources().getString(R.string.delete_suc));
                        Intent intent = new Intent();
                        intent.putExtra("RemindData", bean);
                        intent.setAction("com.remind.data.delete");
                        sendBroadcast(intent);
                        closeProgress();
                        finish();
                    } else if (retCode.equals("1")) {
                        showMessage(getResources().getString(R.string.systemException));
                    } else if (retCode.equals("2")) {
                        showMessage(getResources().getString(R.string.delete_fail));
                    } else if ("100".equals(retCode)) {

                        mProcessBusy.processReturn100(retCode);
                    } else {
                        showMessage(getResources().getString(R.string.del_fail));
                    }

                } catch (JSONException e) {
                    showMessage(getResources().getString(R.string.del_fail));
                }
            } else {
                showMessage(getResources().getString(R.string.data_up_fail));
            }
        }
    };

    /**
     * Posts the passed bean's id; this is reachable only from the delete row, which is visible
     * only when bean is set.
     */
    private void remindDelTask() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("parent_id", PreferenceUtil.getParentID(mContext));
        map.put("clock_id", bean.getId());
        map.put("timestamp", String.valueOf(System.currentTimeMillis()));

        showProgress(getResources().getString(R.string.del_colock_mind));
        HttpClientUtil.addVolComm(mContext, map);
        // Unlike add and update, delete failures go through the shared errorListener.
        HttpClientUtil.httpPostForNormal("http://server.example:8090/yunTP/api/clock/delete.do", map, delListener, errorListener, null);


    }

    /**
     * In this class, used only for delete requests.
     */
    com.android.volley.Response.ErrorListener errorListener = new com.android.volley.Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            closeProgress();

            // Network and timeout errors show a specific message first, and then every error also
            // shows the generic delete-error message, so those two kinds display two messages in a
            // row.
            if (error instanceof NetworkError) {
                showMessage(getResources().getString(R.string.network_anomaly));
            } else if (error instanceof ServerError) {

            } else if (error instanceof AuthFailureError) {

            } else if (error instanceof ParseError) {

            } else if (error instanceof NoConnectionError) {

            } else if (error instanceof TimeoutError) {
                showMessage(getResources().getString(R.string.connection_timeout));
            }
            showMessage(getResources().getString(R.string.del_error_mind));
            // Asks the application to cancel pending requests filed under the tag made from
            // MyApplication's simple class name.
            MyApplication.getInstance().cancelPendingRequests(MyApplication.class.getSimpleName());

        }
    };
}
