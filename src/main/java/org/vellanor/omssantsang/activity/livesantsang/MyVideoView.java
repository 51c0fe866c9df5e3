/*
 * Declares a VideoView that measures itself to the aspect ratio of a video size supplied through
 * setVideoSize.
 */
package org.vellanor.omssantsang.activity.livesantsang;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class MyVideoView extends VideoView {

    /**
     * These stay 0 until setVideoSize is called. While either is 0, onMeasure keeps the default
     * sizes unchanged.
     */
    private int mVideoWidth;
    private int mVideoHeight;

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyVideoView(Context context) {
        super(context);
    }

    public MyVideoView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    public void setVideoSize(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
    }

    /**
     * Shrinks the measured width or height so the view keeps the video's aspect ratio.
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
        int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            // The cross-multiplied comparison avoids fractions. For example, a 1920x1080 video
            // with 1000x1000 available gives 1920000 > 1080000, so height becomes 1000*1080/1920 =
            // 562 after integer truncation.
            if (mVideoWidth * height  > width * mVideoHeight) {
                height = width * mVideoHeight / mVideoWidth;
            } else if (mVideoWidth * height  < width * mVideoHeight) {
                // Equal products mean the ratios already match, so neither dimension changes.
                width = height * mVideoWidth / mVideoHeight;
            }
        }

        setMeasuredDimension(width, height);
    }
}
