/*
 * A grid that measures all its rows at full height and does not scroll itself, for use inside
 * another scrolling container; it also drops item clicks when the finger lifts over a different
 * cell than it pressed.
 */
package com.selvomex.bbcommunity.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

public class OVGridView extends GridView {

    private int mPosition;

    public OVGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OVGridView(Context context) {
        super(context);
    }

    public OVGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size a measure spec holds (the top two bits carry the mode,
        // hence the shift) lets the grid grow to the height of every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST
        );
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked() & MotionEvent.ACTION_MASK;
        boolean result = true;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Cell under the finger at press time, compared on release.
                mPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                result = super.dispatchTouchEvent(ev);
                break;

            case MotionEvent.ACTION_MOVE:
                // moves are consumed here so the grid itself never scrolls
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int position = pointToPosition((int) ev.getX(), (int) ev.getY());
                // A release over another cell, or outside any cell, clears the pressed state and
                // returns true without passing the event on, so no item click fires.
                if (position != mPosition) {
                    setPressed(false);
                    invalidate();
                    return result;
                } else {
                    super.dispatchTouchEvent(ev);
                }
                result = super.dispatchTouchEvent(ev);
                break;

            default:
                result = super.dispatchTouchEvent(ev);
                break;
        }

        return result;
    }


}
