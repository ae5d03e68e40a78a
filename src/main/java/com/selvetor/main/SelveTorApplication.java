/*
 * Runs process-wide setup when the app starts: it stores itself in static fields so other code can
 * reach the context, starts the push SDK, creates the image and video folders, and sets up the
 * image loader and the chat helper. It then resets several saved values to empty strings and saves
 * the app logo as a default picture. The chat user name and password methods all go through one
 * static helper created with the class.
 */
package com.selvetor.main;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.easemob.EMCallBack;
import com.selvetor.R;
import com.selvetor.activity.chat.CMDAHXSDKHelper;
import com.selvetor.constance.Constant;
import com.selvetor.utils.ImageThumbnail;
import com.selvetor.utils.JsModelSaveValue;
import com.garrivo.objectutils.netUtil.ApiNewPostService;
import com.garrivo.objectutils.other.ImageLoaderUtils;
import com.garrivo.objectutils.other.SDkSavaHelper;

import java.io.File;

public class SelveTorApplication extends Application{
	
	private  static SelveTorApplication lequCricleApplication;
	private static CMDAHXSDKHelper hxsdkHelper = new CMDAHXSDKHelper();
	
	/**
	 * Returns null until onCreate has run.
	 */
	public static SelveTorApplication getInstance(){
		return lequCricleApplication; 
	}
	

	public static SelveTorApplication setInstance(){
		return null; 
	}
	public static  Context applicationContext;


	@Override
	public void onCreate() {
		super.onCreate();
		ApiNewPostService.maincontext = this;
		lequCricleApplication = this;
		// initEMTalk reads this field, so it must be set before that call.
		applicationContext = this;
		// 初始化极光接口
		JPushInterface.setDebugMode(true); 
		JPushInterface.init(this); 
		File file=new File(Constant.DIR_IMAGE);
		if(!file.exists()){
			// mkdirs also creates any missing parent folders.
			file.mkdirs();
		}
		File fileVideo=new File(Constant.ME_VIDEO);
		if(!fileVideo.exists()){
			fileVideo.mkdirs();
		}
		File meFile=new File(Constant.ME_IMAGE);
		if(!meFile.exists()){
			meFile.mkdirs();
		}
		// Uses the instance field set above, so this call must stay after that assignment.
		ImageLoaderUtils.getInstance().initImageLoader(lequCricleApplication);
		initEMTalk();
		
		// These keys are overwritten with empty strings on every app start.
		JsModelSaveValue.saveValue("KactType", "", this);
		JsModelSaveValue.saveValue("KpostType", "", this);
		JsModelSaveValue.saveValue("KcurrentPostType", "", this);
		JsModelSaveValue.saveValue("KcurrentType", "", this);
		JsModelSaveValue.saveValue("KmyPost", "", this);
		
		SDkSavaHelper.savaAsMypicture(ImageThumbnail.readBitMap(this, R.drawable.icon_logo), "defalut.png", "/sdcard/乐趣圈/me/");
	}


	/**
	 * 获取全局 context
	 */
	public static  Context GetContext(){
		return applicationContext;
	}

	private void initEMTalk() {
		hxsdkHelper.onInit(applicationContext);
	}
	
	public void logout(boolean isGCM, EMCallBack emCallBack) {
		hxsdkHelper.logout(isGCM, emCallBack);
	}

	public String getUsername() {
		return hxsdkHelper.getHXId();
	}

	public String getPwd() {
		return hxsdkHelper.getPassword();
	}

	/**
	 * 设置用户名
	 * 
	 * 
	 */
	public void setUsername(String username) {
		hxsdkHelper.setHXId(username);
	}

	/**
	 * 设置密码
	 * 
	 * @param pwd
	 */
	public void setPwd(String pwd) {
		hxsdkHelper.setPassword(pwd);
	}

	/**
	 * Static, so one nickname is shared by the whole process.
	 */
	public static String currentUserNick = "";
}
