/*
 * Attaches a touch listener to a view and reads two-finger pinches. The distance between the
 * fingers when the second one touches down is compared with the distance when one lifts, and
 * subclasses get zoomOut for a wider spread or zoomIn for a narrower one. The activity becomes the
 * size-change listener only if it implements OnSizeChangeListener; otherwise changeListener stays
 * null. Gesture state is kept in fields shared across events.
 */
package com.torvenia.lznews.view;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

public abstract class ZoomView<V extends View> {
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    /**
     * NONE, DRAG or ZOOM; reset to NONE by every pointer-up and up event.
     */
    private int mode = NONE;
    float oldDist;
    Activity activity;
    float startX;
    OnSizeChangeListener changeListener;
    float startY;

    protected V mainview;

    public ZoomView(Activity activity, V view) {
        this.activity = activity;
        this.mainview = view;
        if(activity instanceof OnSizeChangeListener){
            changeListener = (OnSizeChangeListener) activity;
        }
        setTouchListener();
    }

    private void setTouchListener() {
        // Always returns false, so the view's own touch handling still receives each event.
        mainview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        mode = DRAG;
                        startX = event.getX();
                        startY = event.getY();
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        oldDist = spacing(event);
                        // Fingers starting 10 pixels apart or closer leave mode at DRAG, so that
                        // gesture reports no zoom.
                        if (oldDist > 10f) {
                            mode = ZOOM;
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        if (event.getPointerCount()==1){//单点操作
                            if (startX < event.getX() && (startY - event.getY() < 50 && startY - event.getY() > 0
                                    || event.getY() - startY < 50 && event.getY() - startY > 0)) {
                                if (changeListener != null){
                                }
                            }
                        }
                    // ACTION_POINTER_UP has no break and falls into this case. When the second of
                    // two fingers lifts, the event still counts both pointers, so
                    // getPointerCount() is 2 and the final spacing is measured; a plain ACTION_UP
                    // has one pointer and only resets mode.
                    case MotionEvent.ACTION_UP:
                        if (event.getPointerCount() == 2 && mode == ZOOM) {
                            float newDist = spacing(event);
                            if (newDist > oldDist) {
                                zoomOut(newDist,oldDist);
                            }
                            // Equal distances call neither method.
                            if (newDist < oldDist) {
                                zoomIn(newDist,oldDist);
                            }
                        }
                        mode = NONE;
                        break;
                }
                return false;
            }

            // 触碰两点间距离
            private float spacing(MotionEvent event) {
                // Euclidean distance between pointers 0 and 1; for example (0,0) and (30,40) give
                // 50.
                float x = event.getX(0) - event.getX(1);
                float y = event.getY(0) - event.getY(1);
                return (float) Math.sqrt(x * x + y * y);
            }
        });
    }

    /**
     * 放大
     */
    protected abstract void zoomOut(float newDist, float oldDist);

    /**
     * 缩小
     */
    protected abstract void zoomIn(float newDist, float oldDist);

}
