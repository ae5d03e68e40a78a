/*
 * Sets a GridView's height to the sum of its row heights, so a grid inside a scroll view shows
 * every row without scrolling itself.
 */
package com.selvetor.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

/** Sizes a grid inside a scroll view to the height of all its rows. */
public class ResetListViewCount {

	public static void setGridViewHeightBasedOnChildren(GridView gridView) {
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null) {
			return;
		}
		int columns = Math.max(gridView.getNumColumns(), 1);
		int totalHeight = 0;
		// Measures only the first item of each row, for example items 0, 3 and 6 for seven items
		// in three columns, and adds one vertical spacing per row.
		for (int i = 0; i < adapter.getCount(); i += columns) {
			View item = adapter.getView(i, null, gridView);
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight() + gridView.getVerticalSpacing();
		}
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = totalHeight;
		gridView.setLayoutParams(params);
	}
}
