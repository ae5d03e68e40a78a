/*
 * A horizontal strip of text items built from either type list; both setters reduce their list to
 * names and rebuild the row. A tap highlights the item, scrolls it to the left edge and reports
 * its position. The colour and background are resource ids read when an item is selected.
 */
package com.selvetor.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvetor.model.UserTypeInfo;
import com.selvetor.model.VideoTypeInfo;

import java.util.ArrayList;
import java.util.List;

/** Horizontal menu of type names; a tap selects an item and reports its position. */
public class MenuScrollView extends HorizontalScrollView {

    public interface ItemChangeListener {
        void onItemChangeListener(int position);
    }

    /**
     * The scroll view's single child, holding one TextView per name in list order, so a child's
     * index equals its position.
     */
    private final LinearLayout row;
    private ItemChangeListener listener;
    /**
     * Resource ids where 0 means unset: the colour then falls back to orange and the background is
     * cleared.
     */
    private int textColorRes, textBgRes;

    public MenuScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        // A HorizontalScrollView takes only one direct child, hence the row.
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnItemChangeListener(ItemChangeListener listener) {
        this.listener = listener;
    }

    public void setTextColor(int colorRes) {
        textColorRes = colorRes;
    }

    public void setTextBg(int drawableRes) {
        textBgRes = drawableRes;
    }

    public void setContent(List<VideoTypeInfo> list) {
        List<String> names = new ArrayList<String>();
        for (VideoTypeInfo info : list) {
            names.add(info.videoTypeName);
        }
        setNames(names);
    }

    public void setUserTypeContent(List<UserTypeInfo> list) {
        List<String> names = new ArrayList<String>();
        for (UserTypeInfo info : list) {
            names.add(info.getRoleName());
        }
        setNames(names);
    }

    private void setNames(List<String> names) {
        // Calling again replaces all items; nothing is highlighted until setItemSelected runs.
        row.removeAllViews();
        // 12 dp side padding, for example 24 px at density 2.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < names.size(); i++) {
            final int position = i;
            TextView item = new TextView(getContext());
            item.setText(names.get(i));
            item.setGravity(Gravity.CENTER);
            item.setPadding(pad, 0, pad, 0);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setItemSelected(position);
                    // A listener must be set before the first tap.
                    listener.onItemChangeListener(position);
                }
            });
            row.addView(item, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setItemSelected(int position) {
        // The colour resource is resolved on each call, so setTextColor can follow setContent.
        int selectedColor = textColorRes == 0 ? 0xFFFF8800 : getResources().getColor(textColorRes);
        for (int i = 0; i < row.getChildCount(); i++) {
            TextView item = (TextView) row.getChildAt(i);
            item.setTextColor(i == position ? selectedColor : Color.DKGRAY);
            item.setBackgroundResource(i == position ? textBgRes : 0);
        }
        // A position past the end leaves every item unselected and skips the scroll.
        if (position < row.getChildCount()) {
            smoothScrollTo(row.getChildAt(position).getLeft(), 0);
        }
    }
}
