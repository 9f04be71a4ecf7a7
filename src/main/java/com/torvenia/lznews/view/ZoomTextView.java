/*
 * Turns pinch gestures reported by ZoomView into a text size that moves by a fixed step of 3, kept
 * between MIN_TEXT_SIZE and SUPER_MAX_TEXT_SIZE. Each new size goes, with a string resource naming
 * its level, to the listener that ZoomView picked up from the activity.
 */
package com.torvenia.lznews.view;

import android.app.Activity;
import android.view.View;

import com.torvenia.lznews.R;
import com.torvenia.lznews.util.ConstData;

public class ZoomTextView extends ZoomView<View> {

    public float MIN_TEXT_SIZE = ConstData.min_textSize;

    public float MAX_TEXT_SIZE = ConstData.max_textSize;

    public float SUPER_MAX_TEXT_SIZE = ConstData.super_textSize;

    public float ORGIN_TEXT_SIZE;
    float scale = 3;
    float textSize;

    public ZoomTextView(Activity activity, View mainview, float textSize) {
        super(activity,mainview);
        this.textSize = textSize;
        ORGIN_TEXT_SIZE = textSize;
    }

    @Override
    protected void zoomOut(float newDist, float oldDist) {
        // Example: a size of 14 becomes 17; a step past SUPER_MAX_TEXT_SIZE is clamped to it, so
        // repeated spreads stop there.
        textSize = textSize + scale;
        if (textSize > SUPER_MAX_TEXT_SIZE) {
            textSize = SUPER_MAX_TEXT_SIZE;
        }
        if (changeListener != null) {
            changeListener.onSizeChangeEvent(textSize,textSizeShow());
        }
    }

    @Override
    protected void zoomIn(float newDist, float oldDist) {
        // Mirror of zoomOut: 17 becomes 14, and anything below MIN_TEXT_SIZE is raised to it.
        textSize = textSize - scale;
        if (textSize < MIN_TEXT_SIZE){
            textSize = MIN_TEXT_SIZE;
        }
        if (changeListener != null) {
            changeListener.onSizeChangeEvent(textSize,textSizeShow());
        }
    }

    /**
     * Exact float comparison against the four ConstData levels; a size between them, such as one
     * reached from a starting size off the 3-step grid, gets 0 instead of a resource id.
     */
    private int textSizeShow(){
        if (textSize == MIN_TEXT_SIZE) {
            return R.string.textsize_1;
        } else if (textSize == ConstData.default_textSize) {
            return R.string.textsize_2;
        } else if (textSize == MAX_TEXT_SIZE) {
            return R.string.textsize_3;
        } else if (textSize == SUPER_MAX_TEXT_SIZE) {
            return R.string.textsize_4;
        }
        return 0;
    }

}
