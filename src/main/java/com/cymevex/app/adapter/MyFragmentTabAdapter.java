package com.cymevex.app.adapter;

import android.app.Activity;
import android.app.Fragment;
import android.widget.RadioGroup;

import java.util.List;

/**
 * The main screen's tab switcher; same behaviour as FragmentTabAdapter.
 */
public class MyFragmentTabAdapter extends FragmentTabAdapter {

	public MyFragmentTabAdapter(Activity activity, List<? extends Fragment> fragments, int fragmentContentId, RadioGroup rgs) {
		super(activity, fragments, fragmentContentId, rgs);
	}
}
