package com.cymevex.app.adapter;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.widget.RadioGroup;

import java.util.List;

/**
 * Switches the fragments shown in one container as the RadioGroup's buttons are checked: the
 * button at child index i shows fragments.get(i) and hides the others. The first fragment is shown
 * at once.
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {

	public interface OnRgsExtraCheckedChangedListener {
		void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index);
	}

	private List<? extends Fragment> fragments;
	private Activity activity;
	private int fragmentContentId;
	private RadioGroup rgs;
	private int currentTab;
	private OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener;

	public FragmentTabAdapter(Activity activity, List<? extends Fragment> fragments, int fragmentContentId, RadioGroup rgs) {
		this.activity = activity;
		this.fragments = fragments;
		this.fragmentContentId = fragmentContentId;
		this.rgs = rgs;
		activity.getFragmentManager().beginTransaction().add(fragmentContentId, fragments.get(0)).commit();
		rgs.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		for (int i = 0; i < rgs.getChildCount(); i++) {
			if (rgs.getChildAt(i).getId() == checkedId) {
				showTab(i);
				if (onRgsExtraCheckedChangedListener != null) {
					onRgsExtraCheckedChangedListener.OnRgsExtraCheckedChanged(radioGroup, checkedId, i);
				}
			}
		}
	}

	/** The hidden tab gets onPause and an already added target gets onResume, as on a page change. */
	private void showTab(int index) {
		if (index == currentTab) {
			return;
		}
		Fragment current = fragments.get(currentTab);
		Fragment target = fragments.get(index);
		FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
		current.onPause();
		if (target.isAdded()) {
			target.onResume();
		} else {
			ft.add(fragmentContentId, target);
		}
		ft.hide(current).show(target).commit();
		currentTab = index;
	}

	public void setOnRgsExtraCheckedChangedListener(OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener) {
		this.onRgsExtraCheckedChangedListener = onRgsExtraCheckedChangedListener;
	}
}
