/*
 * Receives one bridge reply as a JSON string.
 */
package com.selvetor.mix.jsmodel;

public interface CallBackFunction { 
	void onCallBack(String data);
}
