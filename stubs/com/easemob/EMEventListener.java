/* Stand-in for the Easemob chat SDK's EMEventListener. */
package com.easemob;

public interface EMEventListener {
	void onEvent(EMNotifierEvent event);
}
