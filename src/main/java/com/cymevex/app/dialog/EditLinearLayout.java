/*
 * Compound input row that inflates ui_edit_show into itself and keeps references to its title
 * text, edit box and underline. Callers configure the field through the setters rather than by
 * searching child views. All three constructors run initView, so the child references are set
 * whichever constructor is used.
 */
package com.cymevex.app.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zhibao.commlibs.R;

public class EditLinearLayout extends LinearLayout {

    private View view;
    private TextView title;
    private EditText input;
    private View underline;

    public EditLinearLayout(Context context) {
        super(context);
        initView(context, null);
    }

    public EditLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    @SuppressLint("NewApi")
    public EditLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {

        // Inflating with this as the root attaches the layout's children to this LinearLayout, and
        // the lookups below find them among those children.
        view = LayoutInflater.from(context).inflate(R.layout.ui_edit_show, this);

        input = (EditText) view.findViewById(R.id.input_et);
        title = (TextView) view.findViewById(R.id.title);
        underline = view.findViewById(R.id.underline);
    }

    public void setTitle(String str) {
        // A null or empty string keeps the title text the layout already shows.
        if (str != null && !str.equalsIgnoreCase("")) {
            title.setText(str);
        }
    }

    public EditText getInputView() {
        return input;
    }

    public void setInputType(int type) {
        input.setInputType(type);
    }

    public void setMaxLength(int num) {
        // Replaces every input filter on the edit box, including any set in the layout, with a
        // single length limit.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(num)});
    }

    public void setUnderlineColor(int res) {
        // -1 means leave the underline background unchanged; any other value is used as a drawable
        // resource id.
        if (res != -1) {
            underline.setBackgroundResource(res);
        }
    }

    public void setUnderlineState(boolean isShow) {
        if (isShow) {
            underline.setVisibility(View.VISIBLE);
        } else {
            underline.setVisibility(View.GONE);
        }
    }

    public void setBlackgroudColor(int res) {
        // Here the argument is a colour value, not a resource id; because -1 is opaque white
        // (0xFFFFFFFF), that colour is skipped like the no-change value.
        if (res != -1) {
            setBackgroundColor(res);
        }
    }


}
