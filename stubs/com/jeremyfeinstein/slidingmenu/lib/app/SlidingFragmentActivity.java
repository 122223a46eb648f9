// Stand-in for SlidingMenu's SlidingFragmentActivity (jfeinstein10 library, not served): the content view and the menu view share one SlidingMenu layout, so findViewById finds both.
package com.jeremyfeinstein.slidingmenu.lib.app;

import androidx.fragment.app.FragmentActivity;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity
{
    private SlidingMenu mSlidingMenu;

    public SlidingMenu getSlidingMenu()
    {
        if (mSlidingMenu == null)
        {
            mSlidingMenu = new SlidingMenu(this);
        }
        return mSlidingMenu;
    }

    @Override
    public void setContentView(int layoutResID)
    {
        getSlidingMenu().setContent(layoutResID);
        if (mSlidingMenu.getParent() == null)
        {
            // attached with the content, so that screens may still ask for window features before
            super.setContentView(mSlidingMenu);
        }
    }

    public void setBehindContentView(int layoutResID)
    {
        getSlidingMenu().setMenu(layoutResID);
    }
}
