/*
 * A long press starts a drag: the item is hidden, a bitmap copy of it is drawn under the finger,
 * and the grid intercepts all touches while dragging. Release over another item calls drop, and
 * release below the grid hands the item to the dialog. Either way the item reappears and
 * refreashUI runs.
 */
package com.torvenia.lznews.activity.channel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * The grid of the user's channels in SetChannelDialog. A tap reports the channel's position; a long
 * press picks a channel up, which follows the finger and is dropped on another position (DropListener)
 * or, let go below the grid, moved to the other channels (SetChannelDialog.changeData, while
 * checkNum allows). The position given by setNotMovePosition stays where it is.
 */
public class DragGridView extends GridView {

    public interface OnItemClickedListener {
        void onItemClick(int viewId);
    }

    public interface DropListener {
        void drop(int from, int to);

        void refreashUI();
    }

    private OnItemClickedListener onItemClickedListener;
    private DropListener dropListener;
    private SetChannelDialog setChannel;
    /**
     * -1 means there is no fixed position.
     */
    private int notMovePosition = -1;

    /**
     * INVALID_POSITION means no drag is active; any other value means a drag is running and the
     * grid handles the touches itself.
     */
    private int dragPosition = INVALID_POSITION;
    private View dragView;
    private Bitmap dragBitmap;
    /**
     * offset is the finger's distance from the item's top-left corner at pick-up; touch is the
     * latest finger position in grid coordinates.
     */
    private int offsetX, offsetY, touchX, touchY;
    private final Paint paint = new Paint();

    public DragGridView(Context context) {
        this(context, null);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // An alpha of 200 out of 255 leaves the floating copy slightly see-through.
        paint.setAlpha(200);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onItemClickedListener != null) {
                    onItemClickedListener.onItemClick(position);
                }
            }
        });
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false leaves the long press unconsumed, so the fixed item cannot be
                // picked up.
                if (position == notMovePosition) {
                    return false;
                }
                startDrag(view, position);
                return true;
            }
        });
    }

    public void setNotMovePosition(int position) {
        notMovePosition = position;
    }

    public void setOnItemClickedListener(OnItemClickedListener listener) {
        onItemClickedListener = listener;
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    public void setSetChannel(SetChannelDialog setChannel) {
        this.setChannel = setChannel;
    }

    private void startDrag(View view, int position) {
        dragPosition = position;
        dragView = view;
        view.setDrawingCacheEnabled(true);
        Bitmap cache = view.getDrawingCache();
        // The cache is copied because disabling the cache on the next line releases it. With no
        // cache nothing floats under the finger, but the drag still works.
        dragBitmap = cache == null ? null : Bitmap.createBitmap(cache);
        view.setDrawingCacheEnabled(false);
        // Uses the ACTION_DOWN point stored in onInterceptTouchEvent: a press at (150, 90) on an
        // item at (100, 60) gives offsets 50 and 30, so the copy keeps that grip.
        offsetX = touchX - view.getLeft();
        offsetY = touchY - view.getTop();
        view.setVisibility(INVISIBLE);
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = (int) ev.getX();
            touchY = (int) ev.getY();
        }
        // While dragging, every event is taken from the children and sent to onTouchEvent.
        return dragPosition != INVALID_POSITION || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        touchX = (int) ev.getX();
        touchY = (int) ev.getY();
        if (dragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // pointToPosition gives INVALID_POSITION over gaps and outside the items.
                endDrag(pointToPosition(touchX, touchY));
                break;
            case MotionEvent.ACTION_CANCEL:
                endDrag(INVALID_POSITION);
                break;
        }
        return true;
    }

    private void endDrag(int to) {
        int from = dragPosition;
        // Cleared first, so the grid is out of drag mode before any callback runs.
        dragPosition = INVALID_POSITION;
        dragBitmap = null;
        if (dragView != null) {
            dragView.setVisibility(VISIBLE);
            dragView = null;
        }
        // Only a release with no item under it and below the grid's bottom edge moves the channel
        // out; a release in a gap inside the grid moves nothing.
        if (to == INVALID_POSITION && touchY > getHeight()) {
            // 拖到栏目区下方：移入更多栏目
            if (setChannel != null && setChannel.checkNum()) {
                setChannel.changeData(from);
            }
        } else if (to != INVALID_POSITION && to != from && to != notMovePosition && dropListener != null) {
            dropListener.drop(from, to);
        }
        if (dropListener != null) {
            // Runs after every drag, including cancelled ones.
            dropListener.refreashUI();
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragBitmap != null) {
            // Drawn after the children so the copy stays on top, and offset so the grip point
            // stays under the finger.
            canvas.drawBitmap(dragBitmap, touchX - offsetX, touchY - offsetY, paint);
        }
    }
}
