/* Stand-in for the QQ connect SDK's QQToken (not served by any registry): holds the signed-in identity {id, nickname, iconUrl}. */
package com.tencent.connect.auth;

public class QQToken {
	public final String[] identity;

	public QQToken(String[] identity) {
		this.identity = identity;
	}
}
