/*
 * Sends string messages to the page, optionally with a reply callback.
 */
package com.selvetor.mix.jsmodel;

public interface WebViewJavascriptBridge {
	
	public void send(String data);

	public void send(String data, CallBackFunction responseCallback);

}
