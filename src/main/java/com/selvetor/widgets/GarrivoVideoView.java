/*
 * Extends VideoView: setVideoStart routes prepare and completion to the listener's loadEnd and
 * playEnd, and keeps the video's pixel size once it is known. In full screen onMeasure fills the
 * space the parent gives instead of keeping the aspect ratio. The landscape and portrait methods
 * resize the surrounding container, portrait to a 16:9 band of the screen width.
 */
package com.selvetor.widgets;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.selvetor.myinterface.WebViewLoadEndListener;

/** VideoView telling a listener when the video is ready and when it has ended. */
public class GarrivoVideoView extends VideoView {

    /**
     * True makes onMeasure ignore the video's aspect ratio.
     */
    private boolean fullScreen;
    // 16:9 until a prepared video reports its own size
    private int videoWidth = 16, videoHeight = 9;

    public GarrivoVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoStart(final WebViewLoadEndListener listener) {
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The 16:9 defaults stay when the player reports no size, such as for sound only.
                if (mp.getVideoWidth() > 0 && mp.getVideoHeight() > 0) {
                    videoWidth = mp.getVideoWidth();
                    videoHeight = mp.getVideoHeight();
                }
                // VideoView holds one listener of each kind, so calling setVideoStart again
                // replaces the earlier ones.
                listener.loadEnd();
            }
        });
        setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.playEnd();
            }
        });
    }

    public void setFullSrceen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        // Requests a new layout so onMeasure runs again in the new mode.
        requestLayout();
    }

    public void landspaceVideo(RelativeLayout container) {
        resize(container, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void protraitVideo(RelativeLayout container) {
        // A 1080 px wide screen gives 1080 * 9 / 16 = 607 px in integer division.
        resize(container, getResources().getDisplayMetrics().widthPixels * 9 / 16);
    }

    private void resize(RelativeLayout container, int height) {
        ViewGroup.LayoutParams params = container.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = height;
        container.setLayoutParams(params);
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (fullScreen) {
            // With a minimum of 0, getDefaultSize takes the given size for exact and at-most
            // specs, so the view fills its parent and the picture may stretch.
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
