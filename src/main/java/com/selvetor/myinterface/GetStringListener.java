package com.selvetor.myinterface;

/**
 * Receives one string result, such as an uploaded file's address or a picked date.
 */
public interface GetStringListener {
	void getString(String data);
}
