/*
 * Opens the ShareSDK one-key share sheet for a link, trimming text, comment and title to 50
 * characters and choosing either a local or a remote image. For Sina Weibo only, a callback
 * appends the link to the text when the share is made.
 */
package com.selvetor.thirdlogin;

import android.content.Context;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;

/** 分享处理类 **/
public abstract class BaseSDKProxy {
	public static void startShare(Context context, final String TitleUrl,
			String text, String commentText, String imagPath, String title) {
		ShareSDK.initSDK(context);

		final OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();// 关闭sso授权
		// 文本、评论和标题最多保留50个字符
		if (text.length() > 50)
			text = text.substring(0, 50);
		if (commentText.length() > 50)
			commentText = commentText.substring(0, 50);
		if (title.length() > 50)
			title = title.substring(0, 50);
		// oks is captured by the callback, so getText returns the trimmed text that is set below
		// before show.
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				if (SinaWeibo.NAME.equals(platform.getName())) {
					paramsToShare.setText(oks.getText() + TitleUrl);

				}

			}
		});
		oks.setUrl(TitleUrl);
		oks.setTitle(title);
		oks.setTitleUrl(TitleUrl);
		oks.setText(text);
		// A path starting with /sdcard is sent as a local file and any other non-null value as an
		// image URL; null sends no image.
		if (imagPath != null && imagPath.startsWith("/sdcard"))
			oks.setImagePath(imagPath);
		else if (imagPath != null) {
			oks.setImageUrl(imagPath);
			Log.d("图片地址", imagPath);
		}
		oks.setComment(commentText);

		// 网站名称
		oks.setSite("乐趣圈");
		// 网站地址
		oks.setSiteUrl(TitleUrl);

		// 启动分享GUI
		oks.show(context);
	}

}
