package com.cymevex.app.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round image of the map marker; same drawing as CircularImage.
 */
public class CircleImageView extends CircularImage {

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
