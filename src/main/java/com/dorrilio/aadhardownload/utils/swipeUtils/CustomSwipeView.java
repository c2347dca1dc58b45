package com.dorrilio.aadhardownload.utils.swipeUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A row whose main child (the last one) lies over its secondary child (the first one). Dragging
 * the main child left reveals the secondary one up to its width; released past half of it the row
 * stays open, else it closes. Taps that don't drag still reach the children.
 */
public class CustomSwipeView extends FrameLayout {

    public interface SwipeListener {
        /** Called when a drag leaves the row open or closed. */
        void onSwiped(CustomSwipeView view, boolean open);
    }

    private final int touchSlop;
    private View mainView, secondaryView;
    private SwipeListener swipeListener;
    private boolean open, dragging;
    private float downX, downY, downTranslation;

    public CustomSwipeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        secondaryView = getChildAt(0);
        mainView = getChildAt(getChildCount() - 1);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            setOpen(open);
        }
    }

    public void setSwipeListener(SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    public boolean isOpen() {
        return open;
    }

    /** Opens or closes the row at once, without telling the listener. */
    public void setOpen(boolean open) {
        this.open = open;
        mainView.setTranslationX(open ? -secondaryView.getWidth() : 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(event.getX() - downX);
                if (dx > touchSlop && dx > Math.abs(event.getY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                float translation = downTranslation + event.getX() - downX;
                mainView.setTranslationX(Math.max(-secondaryView.getWidth(), Math.min(0, translation)));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasOpen = open;
                setOpen(-mainView.getTranslationX() > secondaryView.getWidth() / 2f);
                dragging = false;
                if (open != wasOpen && swipeListener != null) {
                    swipeListener.onSwiped(this, open);
                }
                break;
        }
        return true;
    }

    private void startTouch(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        downTranslation = mainView.getTranslationX();
        dragging = false;
    }
}
