/* Stand-in for shamanland's floating-action-button ShowHideOnScroll (not served by any registry). */
package com.shamanland.fab;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Set on a list: hides the given view (slides it down out of sight) while the finger moves up past
 * the touch slop, and shows it again when the finger moves down. The list's own touch handling is
 * left alone.
 */
public class ShowHideOnScroll implements View.OnTouchListener {

    private final View mView;
    private final int mTouchSlop;
    private float mLastY;
    private boolean mHidden;

    public ShowHideOnScroll(View view) {
        mView = view;
        mTouchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mLastY;
                if (dy < -mTouchSlop) {
                    setHidden(true);
                    mLastY = event.getY();
                } else if (dy > mTouchSlop) {
                    setHidden(false);
                    mLastY = event.getY();
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void setHidden(boolean hidden) {
        if (hidden == mHidden) {
            return;
        }
        mHidden = hidden;
        float offset = 0f;
        if (hidden) {
            offset = mView.getHeight();
            ViewGroup.LayoutParams params = mView.getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams) {
                offset += ((ViewGroup.MarginLayoutParams) params).bottomMargin;
            }
        }
        mView.animate().translationY(offset);
    }
}
