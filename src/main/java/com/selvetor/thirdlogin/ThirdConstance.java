/*
 * App credentials and Weibo authorization settings for the third-party login and share SDKs, kept
 * as public constants.
 */
package com.selvetor.thirdlogin;

/**
 * 常量值
 */
public class ThirdConstance {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";
    
    public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
    public static final String REDIRECT_URL = "http://www.weibo.com";
    /**
     * Comma-separated Weibo permission scopes requested at authorization.
     */
    public static final String SCOPE = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog," + "invitation_write";
    
    
    public static final String QQAppid="YOUR_QQ_APP_ID";
    
}
