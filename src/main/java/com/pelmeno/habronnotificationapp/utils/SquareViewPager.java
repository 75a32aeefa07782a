package com.pelmeno.habronnotificationapp.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class SquareViewPager extends ViewPager {
    public SquareViewPager (Context context){
        super(context);
    }

    public SquareViewPager (Context context, AttributeSet attrs){
        super(context, attrs);
    }

    /**
     * Height always equals the measured width. heightMeasureSpec is ignored, so any layout height
     * has no effect.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        super.onMeasure(widthMeasureSpec, widthMeasureSpec); // This is the key that will make the height equivalent to its width
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth()); // Make sure to keep this
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }
}
