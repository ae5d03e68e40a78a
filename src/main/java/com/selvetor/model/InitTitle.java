/*
 * Finds the title-bar views (back image, title, right icon, right text) in a screen or inflated
 * view and sets the title text. One lazily created instance is shared through getInstance, so its
 * fields point at the views of whichever layout was last passed to initTitle.
 */
package com.selvetor.model;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetor.R;

public class InitTitle {
	// 标题头
	public ImageView iv_leftBack; // 返回图片
	public TextView tv_Title; // 中间标题
	public ImageView iv_rightMenu; // 右上角菜单icon
	public TextView tv_right; // 右上角文字菜单
	public static InitTitle instance;

	public static InitTitle getInstance() {
		if (null == instance) {
			instance = new InitTitle();
		}
		return instance;
	}

	public void initTitle(Activity mActivity, String name) {
		iv_leftBack = (ImageView) mActivity.findViewById(R.id.iv_leftBack);
		tv_Title = (TextView) mActivity.findViewById(R.id.tv_Title);
		iv_rightMenu = (ImageView) mActivity.findViewById(R.id.iv_rightMenu);
		tv_right = (TextView) mActivity.findViewById(R.id.tv_right);
		
		// If the layout lacks R.id.tv_Title, findViewById returns null and this call throws
		// NullPointerException.
		tv_Title.setText(name);
	}

	public void initTitle(View convertView, String name) {
		iv_leftBack = (ImageView) convertView.findViewById(R.id.iv_leftBack);
		tv_Title = (TextView) convertView.findViewById(R.id.tv_Title);
		iv_rightMenu = (ImageView) convertView.findViewById(R.id.iv_rightMenu);
		tv_right = (TextView) convertView.findViewById(R.id.tv_right);
		
		tv_Title.setText(name);
	}

}
