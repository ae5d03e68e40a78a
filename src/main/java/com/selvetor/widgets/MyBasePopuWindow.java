/*
 * Builds a full-screen popup window whose content is inflated from a layout resource id and drawn
 * over a translucent dark backdrop with a shared animation style. When canTouch is set, the popup
 * closes itself on a touch released above or below its content block, so callers only need to
 * construct it, show it and wire their own views through getmMenuView.
 */
package com.selvetor.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.selvetor.R;

public class MyBasePopuWindow extends PopupWindow {

    /**
     * Root view inflated from the layout id; callers look up their buttons through it after
     * construction.
     */
    private View mMenuView;

    public View getmMenuView() {
        return mMenuView;
    }

    public MyBasePopuWindow(Activity context, View.OnClickListener itemsOnClick, int resourseId, final boolean canTouch) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(resourseId, null);
        this.setContentView(mMenuView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setFocusable(false);
        this.setAnimationStyle(R.style.PopupAnimation);
        ColorDrawable dw = new ColorDrawable(0x33000000); // 实例化一个ColorDrawable颜色为半透明
        this.setBackgroundDrawable(dw);
        // Layouts used with canTouch true need a view with id pop_layout; its top and bottom are
        // measured from its parent, so the check lines up with the touch only when that parent is
        // the inflated root.
        if (canTouch) {
            // 点击弹出内容区域以外时关闭
            mMenuView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    int top = mMenuView.findViewById(R.id.pop_layout).getTop();
                    int bottom = mMenuView.findViewById(R.id.pop_layout).getBottom();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Only the vertical position is tested: with the block spanning 200 to
                        // 600, a release at y 50 dismisses, while a release at y 300 keeps the
                        // popup open, whatever the x.
                        if (y < top || bottom < y) {
                            dismiss();
                        }
                    }
                    // Returning true consumes every touch on the root, including down and move
                    // events.
                    return true;
                }
            });

        }
    }
}
