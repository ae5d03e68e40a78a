/*
 * Horizontal strip of page-indicator images. Set the two resources first; setCountNum then builds
 * the dots, all unselected, and setSelectOrder highlights one of them by index.
 */
package com.garrivo.objectutils.custonView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/** Row of page dots: one image per page, the selected page drawn with the select image. */
public class ImageCountView extends LinearLayout {
	private int selectRes;
	private int unselectRes;

	public ImageCountView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setImageResourse(int selectRes, int unselectRes) {
		this.selectRes = selectRes;
		this.unselectRes = unselectRes;
	}

	/**
	 * Rebuilds from scratch, so calling it again with a new count replaces the old dots; a count
	 * of 0 leaves the strip empty.
	 */
	public void setCountNum(int count) {
		removeAllViews();
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(getContext());
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Margins are in pixels, 5 on each side of every dot.
			params.setMargins(5, 0, 5, 0);
			dot.setLayoutParams(params);
			dot.setImageResource(unselectRes);
			addView(dot);
		}
	}

	/**
	 * An order outside 0 to count-1 leaves every dot unselected; with count 3 and order 1, only
	 * the middle dot gets selectRes.
	 */
	public void setSelectOrder(int order) {
		for (int i = 0; i < getChildCount(); i++) {
			((ImageView) getChildAt(i)).setImageResource(i == order ? selectRes : unselectRes);
		}
	}
}
