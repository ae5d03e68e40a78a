/*
 * Collects the server endpoints as static strings, each built by appending a path to SERVER_URL.
 * The share addresses are the exception: they point at a separate fixed host and end in "=", so
 * appending an ID completes the query, as in postShare + "42". Every value is fixed when the class
 * loads, so changing the server for a run means setting the property first.
 */
package com.selvetor.constance;

/**
 * Every member is a static final String, so none of them changes while the app runs.
 */
public class ServerApiConfig {
	// Server address: the system property "selvetor.server" overrides the default.
	public static final String SERVER_URL = System.getProperty("selvetor.server", "http://203.0.113.10/");
	// 登录
	public static final String LOGIN = SERVER_URL + "account/login"; 
	//APP启动执行
	public static final String RELOGIN = SERVER_URL + "account/reLogin";
	// 获取手机验证码
	public static final String GET_CODE =  SERVER_URL + "smsCode/getMobileCode";
	// 注册
	public static final String REGINSTER = SERVER_URL + "account/register";
	// 修改密码
	public static final String CHANGEPASSWORD = SERVER_URL + "account/changePassword";
	//退出登录
	public static final String LOGOUT = SERVER_URL + "client/logout";
	//获取城市街道列表
	public static final String GET_CITYLIST = SERVER_URL + "city/getCityList";
	// 获取兴趣
	public static final String GET_INTEREST =  SERVER_URL + "interest/getInterests";
	//获取分享帖子
	public static final String postShare = "http://www.share-host.example/WebShare/postShare.html?postId=";
	//获取分享活动
	public static final String ActivityShare = "http://www.share-host.example/WebShare/activityShare.html?actId=";
	//晒红人
	public static final String GET_REDPEOPLE_INFO = SERVER_URL + "client/getRedUserList"; 
	//晒红人分享
	public static final String videoShare = "http://www.share-host.example/WebShare/videoShare.html?videoId=";
	//赞
	public static final String VIDEO_CLICKLOVE = SERVER_URL + "client/likeVideo"; 
	//获取红人视频评论
	public static final String GET_VIDEOCOMMENT = SERVER_URL + "comment/getCommentList"; 
	//评论
	public static final String COMMENT_POST = SERVER_URL + "client/commentPost"; 
	//关注或取消关注视频
	public static final String ATTENTION_VIDEO = SERVER_URL + "client/focusOpVideo"; 
	//获取广告
	public static final String GET_BANNERS = SERVER_URL + "banner/getBanners"; 
	//报名参与活动
	public static final String ACTIVITY_SIGN = SERVER_URL + "activity/activitySign"; 
	// 发布视频内容						
	public static final String UPLOADVIDEO = SERVER_URL + "client/addVideo";
	// 获取七牛token 
	public static final String QINIU_UPLOAD = SERVER_URL + "client/getUploadToken";
	//获取版本信息
	public static final String GET_VERSION = SERVER_URL + "version/getVersion";
   //获取视频基本信息
	public static final String GET_VIDEOBASEINFO = SERVER_URL + "video/getVideoInfoById"; 
	//上传推送注册ID
	public static final String UPLOAD_REGISTRATIONID = SERVER_URL + "client/reportRegistrationId";
   
    //获取用户基本信息
	public static  final String GETUSERBASEINFO = SERVER_URL+"client/getClientObjWithUserIds";
	//搜索视频
	public static  final String SEARCH_VIDEO = SERVER_URL+"video/searchVideo";
	//关注用户动作
	public static  final String ATTENTION_USER = SERVER_URL+"client/focusOpUser";
	
	/**
	 * This and the uncommented endpoints below follow the same rule: they are bare paths joined to
	 * SERVER_URL, with no query string.
	 */
	public static final String GET_VIDEOLIST = SERVER_URL + "video/getVideoList";
	
	public static final String UPLOADIMAGE =  SERVER_URL+"common/uploadImage";
	
	public static final String GET_USERTYPE =  SERVER_URL+"interest/getRedPeopleTypeList";
	
	public static final String GET_VIDEOTYPE =  SERVER_URL+"video/getVideoTypeList";
	
	public static final String MOD_CLIEBTOBJ =  SERVER_URL+"client/modClientObj";
	// 获取活动列表信息
	public static final String GET_ACTIVITIES =SERVER_URL + "activity/getActivities";
	
	public static final String GET_MONEY = SERVER_URL + "client/withdrawal";
	
	public static final String ADD_INTERESTS =SERVER_URL + "client/interestOP";
	
}
