/*
 * Callback contract that passes an Android View back to the caller.
 */
package com.garrivo.objectutils.cutomInterface;

import android.view.View;

public interface IViewResponse {
	void reponseView(View view);
}
