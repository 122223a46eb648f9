// Stand-in for the SlidingMenu library (jfeinstein10), which is not served: the menu lies over the content in one FrameLayout and is shown or hidden.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout
{
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    private final FrameLayout mContent;
    private final FrameLayout mMenu;

    public SlidingMenu(Context context)
    {
        super(context);
        mContent = new FrameLayout(context);
        mMenu = new FrameLayout(context);
        mMenu.setVisibility(View.GONE);
        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setContent(int layoutResId)
    {
        mContent.removeAllViews();
        inflate(getContext(), layoutResId, mContent);
    }

    public void setMenu(int layoutResId)
    {
        mMenu.removeAllViews();
        inflate(getContext(), layoutResId, mMenu);
    }

    // The content stays visible on the right, as wide as the offset.
    public void setBehindOffsetRes(int resId)
    {
        LayoutParams params = (LayoutParams) mMenu.getLayoutParams();
        params.rightMargin = getResources().getDimensionPixelSize(resId);
        mMenu.setLayoutParams(params);
    }

    // Shadow and fade are drawing only.
    public void setShadowWidthRes(int resId)
    {
    }

    public void setShadowDrawable(int resId)
    {
    }

    public void setFadeDegree(float degree)
    {
    }

    // Swipe gestures are not simulated: the touch mode changes nothing.
    public void setTouchModeAbove(int touchMode)
    {
    }

    public boolean isMenuShowing()
    {
        return mMenu.getVisibility() == View.VISIBLE;
    }

    public void showMenu()
    {
        // The menu appears at once, while the library slides it in with an animation.
        mMenu.setVisibility(View.VISIBLE);
    }

    public void showContent()
    {
        mMenu.setVisibility(View.GONE);
    }

    public void toggle()
    {
        if (isMenuShowing())
        {
            showContent();
        }
        else
        {
            showMenu();
        }
    }
}
