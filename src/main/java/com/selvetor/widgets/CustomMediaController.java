package com.selvetor.widgets;

import android.content.Context;
import android.widget.MediaController;

/** The video screens' media controller; in full screen it stays up until the video is tapped again. */
public class CustomMediaController extends MediaController {

    private boolean fullScreen;

    public CustomMediaController(Context context) {
        super(context);
    }

    public void setFullSrceen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    @Override
    public void show(int timeout) {
        super.show(fullScreen ? 0 : timeout);
    }
}
