package com.selvetor.myinterface;

/**
 * Told when a page or a video has loaded, and when a video has played to its end.
 */
public interface WebViewLoadEndListener {
	void loadEnd();

	void playEnd();
}
