/*
 * Reports single taps that land on empty space in a RecyclerView, outside every child view, and
 * swallows them. Events over empty space feed a GestureDetector whose onSingleTapUp returns true.
 * When the detector reports that tap, the interceptor fires the listener and claims the gesture.
 */
package com.belvitro.obridex.interfaces;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class OutsideTapInterceptor implements RecyclerView.OnItemTouchListener {

    private final OnOutsideTapListener listener;
    GestureDetector gestureDetector;


    public OutsideTapInterceptor(Context context, OnOutsideTapListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Events over a child never reach the detector, so a press that starts on an item cannot
        // complete an outside tap.
        if (rv.findChildViewUnder(e.getX(), e.getY()) == null){
            if (listener != null && gestureDetector.onTouchEvent(e)) {
                listener.onOutsideTap();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        // No-op
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // No-op
    }

    public interface OnOutsideTapListener {

        void onOutsideTap();

    }
}
