/*
 * Lets tour rows in a RecyclerView be swiped left and paints the revealed action behind them.
 * getMovementFlags asks the TourAvailableCallback for each row's state to decide whether the row
 * may swipe at all. While a row moves, onChildDraw stores the row, how far it has slid and its
 * state in shared fields, and onDraw reads them to paint the red strip and label. onDraw therefore
 * has something to draw only after onChildDraw has run for a leftward offset. onSwiped and
 * clearView empty those fields again.
 */
package com.belritix.smartmansions.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.belritix.smartmansions.R;
import com.belritix.smartmansions.tools.TourState;

/**
 * Swiping a tour row to the left reveals its action on the right side, "Delete" for a downloaded
 * tour and "Cancel" for one being downloaded (unless only downloaded tours may be swiped);
 * swiping it through calls the action and puts the row back.
 */
public class SwipeController extends ItemTouchHelper.Callback
{
    /**
     * Supplies the state of the tour at an adapter position; it is asked on every flag check, draw
     * and swipe.
     */
    public interface TourAvailableCallback
    {
        TourState getTourAvailableStatus(int a_Position);
    }

    private final SwipeControllerActions mActions;
    private final TourAvailableCallback mTourAvailableCallback;
    private final boolean mAvailableOnly;
    private final String mDeleteText;
    private final String mCancelText;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The row being swiped left, or null when nothing should be painted; onDraw returns early on
     * null.
     */
    private View mSwipedView;
    /**
     * How many pixels the row has slid left, stored as a positive number.
     */
    private float mSwipedWidth;
    private TourState mSwipedState;

    public SwipeController(Context a_Context, SwipeControllerActions a_Actions,
                           TourAvailableCallback a_TourAvailableCallback, boolean a_AvailableOnly)
    {
        mActions = a_Actions;
        mTourAvailableCallback = a_TourAvailableCallback;
        mAvailableOnly = a_AvailableOnly;
        mDeleteText = a_Context.getString(R.string.swipe_delete_text);
        mCancelText = a_Context.getString(R.string.popup_cancel);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public int getMovementFlags(RecyclerView a_RecyclerView, RecyclerView.ViewHolder a_ViewHolder)
    {
        TourState state = mTourAvailableCallback.getTourAvailableStatus(a_ViewHolder.getAdapterPosition());
        // AVAILABLE rows can always be swiped; DOWNLOADING rows only when mAvailableOnly is false.
        // Any other state, null included, leaves the row fixed.
        boolean swipeable = state == TourState.AVAILABLE || (state == TourState.DOWNLOADING && !mAvailableOnly);
        // The drag flags are 0, so rows can't be reordered, which matches onMove returning false.
        return makeMovementFlags(0, swipeable ? ItemTouchHelper.LEFT : 0);
    }

    @Override
    public boolean onMove(RecyclerView a_RecyclerView, RecyclerView.ViewHolder a_ViewHolder,
                          RecyclerView.ViewHolder a_Target)
    {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder a_ViewHolder, int a_Direction)
    {
        int position = a_ViewHolder.getAdapterPosition();
        TourState state = mTourAvailableCallback.getTourAvailableStatus(position);
        // Cleared first so that onDraw stops painting the action strip for a row that has already
        // been handled.
        mSwipedView = null;
        ((RecyclerView) a_ViewHolder.itemView.getParent()).getAdapter().notifyItemChanged(position);
        // The action gets the state read before the row was reset.
        mActions.onRightClicked(position, state);
    }

    @Override
    public void onChildDraw(Canvas a_Canvas, RecyclerView a_RecyclerView, RecyclerView.ViewHolder a_ViewHolder,
                            float a_DX, float a_DY, int a_ActionState, boolean a_IsCurrentlyActive)
    {
        // Only a negative (leftward) offset records the row; a zero or positive offset clears it,
        // so nothing is painted.
        mSwipedView = a_DX < 0 ? a_ViewHolder.itemView : null;
        // An offset of -120 gives a width of 120.
        mSwipedWidth = -a_DX;
        mSwipedState = mTourAvailableCallback.getTourAvailableStatus(a_ViewHolder.getAdapterPosition());
        super.onChildDraw(a_Canvas, a_RecyclerView, a_ViewHolder, a_DX, a_DY, a_ActionState, a_IsCurrentlyActive);
    }

    @Override
    public void clearView(RecyclerView a_RecyclerView, RecyclerView.ViewHolder a_ViewHolder)
    {
        super.clearView(a_RecyclerView, a_ViewHolder);
        mSwipedView = null;
    }

    /**
     * Draws the revealed action behind the swiped row.
     */
    public void onDraw(Canvas a_Canvas)
    {
        if (mSwipedView == null)
        {
            return;
        }
        View view = mSwipedView;
        // With the row's right edge at 1080 and a width of 120, the strip starts at x = 960.
        float left = view.getRight() - mSwipedWidth;
        mPaint.setColor(Color.RED);
        a_Canvas.drawRect(left, view.getTop(), view.getRight(), view.getBottom(), mPaint);
        mPaint.setColor(Color.WHITE);
        // Text height is a quarter of the row height, e.g. 50 for a 200-pixel row.
        mPaint.setTextSize(view.getHeight() / 4f);
        // Centre alignment puts the text at the strip's midpoint. The baseline is half the text
        // size below the row's vertical centre, so text roughly sits in the middle: top 0, bottom
        // 200 and size 50 give a baseline of 125.
        a_Canvas.drawText(mSwipedState == TourState.DOWNLOADING ? mCancelText : mDeleteText,
                (left + view.getRight()) / 2, (view.getTop() + view.getBottom() + mPaint.getTextSize()) / 2, mPaint);
    }
}
