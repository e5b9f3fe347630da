/*
 * Replaces the measuring step so the view always takes the size last passed to setFixedVideoSize
 * and ignores what its parent offers. The player's zoom dialog sets that size, for example 350 by
 * 350.
 */
package com.garnoro.video_player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that measures to the size last given to setFixedVideoSize, in pixels.
 */
public class CustomVideoView extends VideoView {

    /**
     * Both fields stay 0 until setFixedVideoSize runs, so until then the view measures to 0 by 0.
     */
    private int mForceWidth = 0;
    private int mForceHeight = 0;

    public CustomVideoView(Context context) {
        super(context);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFixedVideoSize(int width, int height) {
        mForceWidth = width;
        mForceHeight = height;
        // requestLayout makes the new size take effect by running onMeasure again.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(mForceWidth, mForceHeight);
    }
}
