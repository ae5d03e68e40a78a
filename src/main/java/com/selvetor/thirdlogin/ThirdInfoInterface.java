/*
 * Receives the openid, nickname and avatar URL after a successful third-party login.
 */
package com.selvetor.thirdlogin;

/**
 * 第三方登录
 */
public interface ThirdInfoInterface {
    public void getUserInfo(String openid,String nickNameStr,String imagePath);
}
