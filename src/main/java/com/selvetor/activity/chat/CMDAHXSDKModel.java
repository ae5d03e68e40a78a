/*
 * Reuses DefaultHXSDKModel, except that getAppProcessName returns the application's package name
 * read from the stored context.
 */
package com.selvetor.activity.chat;

import android.content.Context;

import com.easemob.applib.model.DefaultHXSDKModel;

public class CMDAHXSDKModel extends DefaultHXSDKModel {

    public CMDAHXSDKModel(Context ctx) {
        super(ctx);
    }

    @Override
    public String getAppProcessName() {
        return context.getPackageName();
    }

}
