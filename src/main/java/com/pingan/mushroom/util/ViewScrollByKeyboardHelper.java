/*
 * Listens to every global layout of the given view and compares the last recorded touch height
 * with the bottom of the window's visible frame. It scrolls the view up by the part of the touch
 * that lies below that bottom. Callers feed touches through updateTouchPosition, and the listener
 * hears only changes of the offset.
 */
package com.pingan.mushroom.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Scrolls a view up when the soft keyboard would cover the point last touched.
 */
public class ViewScrollByKeyboardHelper implements ViewTreeObserver.OnGlobalLayoutListener {
    private final View view;
    private OnKeyboardChangeListener listener;
    private int touchY;
    private int offset;

    public ViewScrollByKeyboardHelper(View view) {
        this.view = view;
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setOnKeyboardChangeListener(OnKeyboardChangeListener listener) {
        this.listener = listener;
    }

    public void updateTouchPosition(int y) {
        touchY = y;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        view.getWindowVisibleDisplayFrame(visible);
        // For example, a touch at 1500 with the visible frame ending at 1200 gives 300. A touch
        // above the bottom gives 0, which scrolls the view back.
        int newOffset = touchY > visible.bottom ? touchY - visible.bottom : 0;
        if (newOffset != offset) {
            offset = newOffset;
            view.scrollTo(0, offset);
            if (listener != null) {
                listener.onKeyboardChange(offset);
            }
        }
    }

    public interface OnKeyboardChangeListener {
        void onKeyboardChange(int offset);
    }
}
