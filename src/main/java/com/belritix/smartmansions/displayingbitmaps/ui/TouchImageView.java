/*
 * Pinch-zoom and drag for an image view. Both gesture detectors see every touch and share one
 * matrix and the current scale. The first zoom switches the view to matrix scaling, starting from
 * the matrix the view was already drawing with. A drag moves the image only while matrix scaling
 * is on, and zooming back to 1 returns the view to fit-center.
 */
package com.belritix.smartmansions.displayingbitmaps.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView the user can pinch-zoom, and drag while zoomed in.
 */
public class TouchImageView extends ImageView
{
    private static final float MAX_SCALE = 5f;

    private final Matrix mMatrix = new Matrix();
    /**
     * Current zoom, kept between 1 and MAX_SCALE. A value of 1 means the view is fit-centered and
     * no matrix is in use.
     */
    private float mScale = 1f;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mDragDetector;

    public TouchImageView(Context a_Context)
    {
        this(a_Context, null);
    }

    public TouchImageView(Context a_Context, AttributeSet a_Attrs)
    {
        this(a_Context, a_Attrs, 0);
    }

    public TouchImageView(Context a_Context, AttributeSet a_Attrs, int a_DefStyle)
    {
        super(a_Context, a_Attrs, a_DefStyle);
        mScaleDetector = new ScaleGestureDetector(a_Context, new ScaleGestureDetector.SimpleOnScaleGestureListener()
        {
            @Override
            public boolean onScale(ScaleGestureDetector a_Detector)
            {
                // Clamps the new zoom: at scale 4, a factor of 1.5 gives 6, which is held at 5.
                float scale = Math.max(1f, Math.min(MAX_SCALE, mScale * a_Detector.getScaleFactor()));
                if (getScaleType() != ScaleType.MATRIX)
                {
                    // Copies the fitted matrix so the zoom starts from the image as it is shown,
                    // not from the identity.
                    mMatrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                // Scales by the ratio of new to old zoom about the pinch focus, so the matrix's
                // total zoom stays equal to mScale. Going from 2 to 3 applies 1.5.
                mMatrix.postScale(scale / mScale, scale / mScale, a_Detector.getFocusX(), a_Detector.getFocusY());
                mScale = scale;
                if (mScale == 1f)
                {
                    // Back at 1, the view refits the image and any drag offset is lost. The next
                    // zoom copies the fitted matrix again.
                    setScaleType(ScaleType.FIT_CENTER);
                }
                else
                {
                    setImageMatrix(mMatrix);
                }
                return true;
            }
        });
        mDragDetector = new GestureDetector(a_Context, new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onScroll(MotionEvent a_Start, MotionEvent a_Event, float a_DistanceX, float a_DistanceY)
            {
                if (getScaleType() == ScaleType.MATRIX)
                {
                    // Scroll distances are the finger's movement reversed, so negating them makes
                    // the image follow the finger.
                    mMatrix.postTranslate(-a_DistanceX, -a_DistanceY);
                    setImageMatrix(mMatrix);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent a_Event)
    {
        mScaleDetector.onTouchEvent(a_Event);
        mDragDetector.onTouchEvent(a_Event);
        // Consumes every touch so that both detectors also receive the moves and ups of a gesture.
        return true;
    }
}
