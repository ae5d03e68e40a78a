/*
 * Holds the addresses of the HTML pages bundled for the hybrid screens. Each address is BASE plus
 * a page file, so moving the asset folder only means changing BASE.
 */
package com.selvetor.constance;

public class MixDevelopUrl {
	public static final String BASE = "file:///android_asset/LequCircles/";
	public static final String POST = BASE + "post.html";
	public static final String ACTIVITY = BASE + "activity.html"; // 活动
	public static final String MY = BASE + "mine.html"; // 我的页面
	//注册/登录/忘记密码
	public static final String FORGETPASSWORD = BASE + "forgetPwd.html"; // 找回密码
	//个人中心
	public static final String GET_MYLIKE = BASE + "message-like.html";
	/**
	 * The message pages and the pages below are opened by callers that pass them to a web-view
	 * screen as its URL.
	 */
	public static final String GET_MYCOMMENT = BASE + "message-comment.html";
	//活动
	public static final String JOINACTIVITY = BASE + "joinActivity.html"; // 参与活动
	//发布
	public static final String PUBLISH = BASE + "publish.html"; // 发布
	public static final String ADDINTEREST = BASE + "addinterest.html"; // 添加兴趣
	public static final String ADDPOST = BASE + "addpost.html"; // 添加帖子
	
	//帖子详情
	public static final String POSTINFO = BASE + "postInfo.html";
	//举报
	public static final String REPORT = BASE + "report.html";
	//搜索
	public static final String SEARCH = BASE + "search.html";
	//她的帖子
	public static final String HER_POST = BASE + "herpost.html"; 
	//她的活动
	public static final String HER_ACTIVITY = BASE + "herinterest.html"; 
	

}
