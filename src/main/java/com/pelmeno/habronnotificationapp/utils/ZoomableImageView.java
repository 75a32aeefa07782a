/*
 * Shows its drawable through an image matrix, fitted inside the view on each measure pass, and
 * lets the user pinch-zoom and drag it. onMeasure computes the fitted size, centers it and resets
 * mScale to 1. The nested ScaleListener multiplies mScale within limits and records in mRight and
 * mBottom how far the image overflows the view. onTouchEvent uses those overflows to clamp panning
 * and turns a near-stationary touch into performClick. The mode field, written by both handlers,
 * decides whether a move pans.
 */
package com.pelmeno.habronnotificationapp.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

public class ZoomableImageView extends AppCompatImageView {
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    /**
     * CLICK is never stored in mode; onTouchEvent uses it as a 3-pixel tap threshold.
     */
    static final int CLICK = 3;
    // We can be in one of these 3 states
    private int mode = NONE;
    // Remember some things for zooming
    private Matrix mMatrix = new Matrix();
    private PointF mLastTouch = new PointF();
    private PointF mStartTouch = new PointF();
    /**
     * Limits on mScale, relative to the fitted size; onScale drops any step that would land on or
     * outside them instead of clamping to them.
     */
    private float minScale = 0.5f;
    private float maxScale = 4.0f;
    /**
     * Drawable size after onMeasure's fit scale, before user zoom; the zoomed size is these values
     * times mScale.
     */
    private float mOriginalBitmapWidth;
    private float mOriginalBitmapHeight;
    private float mScale = 1.0f;
    /**
     * Overflow past the view's width and height, refreshed only in onScale, so both stay 0 until
     * the first pinch.
     */
    private float mRight;
    private float mBottom;
    private ScaleGestureDetector mScaleDetector;
    private float[] mCriticPoints;

    public ZoomableImageView(Context context) {
        super(context);
        init(context);
    }

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZoomableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int bmHeight = getBmHeight();
        int bmWidth = getBmWidth();
        float viewWidth = this.getMeasuredWidth();
        float viewHeight = this.getMeasuredHeight();

        float scaleFactor = 1.0f;
        // Scaling happens only when the drawable exceeds the view on some axis. A landscape view
        // uses the height ratio, any other the width ratio: a 1000x500 view and a 2000x2000
        // drawable give 500/2000 = 0.25, so the image is fitted to 500x500.
        if (viewWidth < bmWidth || viewHeight < bmHeight) {
            scaleFactor = viewWidth > viewHeight
                    ? viewHeight / bmHeight
                    : viewWidth / bmWidth;
        }
        mMatrix.setScale(scaleFactor, scaleFactor);

        // Every measure pass discards the zoom, because setScale replaces the matrix instead of
        // composing with it and mScale returns to 1.
        mScale = 1;
        mOriginalBitmapWidth = bmWidth * scaleFactor;
        mOriginalBitmapHeight = bmHeight * scaleFactor;

        // Centers the fitted image; in the 1000x500 example this offsets it by (250, 0).
        float translateX = (viewWidth - mOriginalBitmapWidth) / 2.0f;
        float translateY = (viewHeight - mOriginalBitmapHeight) / 2.0f;
        mMatrix.postTranslate(translateX, translateY);

        setImageMatrix(mMatrix);
    }





    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees each event first, so onScale may already have changed the matrix when
        // its translation is read below.
        mScaleDetector.onTouchEvent(event);

        mMatrix.getValues(mCriticPoints);
        float transX = mCriticPoints[Matrix.MTRANS_X];
        float transY = mCriticPoints[Matrix.MTRANS_Y];

        PointF curr = new PointF(event.getX(), event.getY());

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouch.set(event.getX(), event.getY());
                mStartTouch.set(mLastTouch);
                mode = DRAG;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == ZOOM || (mode == DRAG && mScale > minScale)) {

                    float dx = curr.x - mLastTouch.x;
                    float dy = curr.y - mLastTouch.y;

                    float fixTransX = Math.round(mOriginalBitmapWidth * mScale);
                    float fixTransY = Math.round(mOriginalBitmapHeight * mScale);

                    // Keep the image edges from being dragged inside the view bounds
                    if (fixTransX > getWidth()) {
                        // Keeps the left edge at or left of 0 and the right edge at or past the
                        // view's right side. With transX -50 and dx +80 the sum is 30 > 0, so dx
                        // becomes 50. With mRight 400, transX -380 and dx -40 the sum is -420, so
                        // dx becomes -20 and transX stops at -400.
                        dx = transX + dx > 0 ? -transX
                                : transX + dx < -mRight ? -(transX + mRight)
                                : dx;
                    } else {
                        dx = 0;
                    }

                    if (fixTransY > getHeight()) {
                        dy = transY + dy > 0 ? -transY
                                : transY + dy < -mBottom ? -(transY + mBottom)
                                : dy;
                    } else {
                        dy = 0;
                    }

                    mMatrix.postTranslate(dx, dy);

                    // The reference point moves only when a pan was applied, so the next delta is
                    // measured from here.
                    mLastTouch.set(curr.x, curr.y);
                }
                break;

            case MotionEvent.ACTION_UP:
                mode = NONE;
                // The int cast truncates, so movements under 3 pixels on both axes count as a tap;
                // 2.9 pixels becomes 2 and qualifies.
                int xDiff = (int) Math.abs(curr.x - mStartTouch.x);
                int yDiff = (int) Math.abs(curr.y - mStartTouch.y);

                if (xDiff < CLICK && yDiff < CLICK) {
                    performClick();
                }
                break;

            // Lifting one finger of a pinch stops panning until the next ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                mLastTouch.set(event.getX(), event.getY());
                mStartTouch.set(mLastTouch);
                mode = ZOOM;
                break;
        }

        setImageMatrix(mMatrix);
        invalidate();

        // Consuming every event keeps the later MOVE and UP events of the gesture coming to this
        // view.
        return true;
    }

    private void init(Context context) {
        super.setClickable(true);


        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());

        mCriticPoints = new float[9];

        setImageMatrix(mMatrix);
        // Only the MATRIX scale type makes the drawing follow setImageMatrix.
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    private int getBmWidth() {
        Drawable drawable = getDrawable();
        return drawable != null ? drawable.getIntrinsicWidth() : 0;
    }

    private int getBmHeight() {
        Drawable drawable = getDrawable();
        return drawable != null ? drawable.getIntrinsicHeight() : 0;
    }

    private class ScaleListener
            extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            mode = ZOOM;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scaleFactor = detector.getScaleFactor();
            float deltaScale = scaleFactor;
            float newScale = mScale * scaleFactor;

            // Steps outside the limits are ignored: at mScale 3.9 a factor of 1.05 gives 4.095, so
            // the matrix is untouched and mScale stays 3.9.
            if (newScale < maxScale && newScale > minScale) {
                mScale = newScale;

                float viewWidth = getWidth();
                float viewHeight = getHeight();
                mRight = mOriginalBitmapWidth * mScale - viewWidth;
                mBottom = mOriginalBitmapHeight * mScale - viewHeight;

                float currBmWidth = mOriginalBitmapWidth * mScale;
                float currBmHeight = mOriginalBitmapHeight * mScale;

                // While the image fits the view on some axis it is scaled about the view center,
                // which keeps it centered; once it exceeds both axes it follows the pinch focus.
                if (currBmWidth <= viewWidth || currBmHeight <= viewHeight) {
                    float centerX = viewWidth / 2.0f;
                    float centerY = viewHeight / 2.0f;
                    mMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
                } else {
                    float focusY = detector.getFocusY();
                    float focusX = detector.getFocusX();
                    mMatrix.postScale(deltaScale, deltaScale, focusX, focusY);
                }
            }

            return true;
        }
    }
}
