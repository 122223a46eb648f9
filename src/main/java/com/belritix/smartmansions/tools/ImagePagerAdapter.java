/*
 * Supplies one ImageDetailFragment page per room for a view pager, and keeps the live page
 * fragments in a position-keyed map so callers can reach them through getCachedItem. The room
 * count is fixed when the adapter is built.
 */
package com.belritix.smartmansions.tools;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.belritix.smartmansions.data.TMansionRoom;
import com.belritix.smartmansions.displayingbitmaps.ui.ImageDetailFragment;

import java.util.List;

/**
 * <p>
 * Adapter class to open Detailed fragments
 */
public class ImagePagerAdapter extends FragmentStatePagerAdapter {

    private String mMansionName;
    private List<TMansionRoom> mRoomList;
    /**
     * Set once in the constructor, with zero for a null list, so later changes to the list do not
     * change the page count.
     */
    private int mRoomCount;
    private int mTourType;
    private SparseArray<ImageDetailFragment> mFragmentsHolded = new SparseArray<>();

    public ImagePagerAdapter(FragmentManager fm, List<TMansionRoom> roomList, int tourType, String mansionName) {
        super(fm);
        this.mTourType = tourType;
        this.mRoomList = roomList;
        this.mMansionName = mansionName;
        if (this.mRoomList != null) {
            mRoomCount = roomList.size();
        } else {
            mRoomCount = 0;
        }
    }

    @Override
    public int getCount() {
        return mRoomCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        if (item instanceof ImageDetailFragment) {
            // Caching here rather than in getItem records the fragment the superclass returns,
            // whether it was newly created or reused.
            mFragmentsHolded.append(position, (ImageDetailFragment) item);
        }
        return item;
    }

    @Override
    public Fragment getItem(int position) {
        String previousRoomName = "";
        String nextRoomName = "";

        // Neighbour names are room numbers and are empty at the ends: with three rooms, page 0
        // gets no previous name and page 2 gets no next name.
        if (position > 0)
            previousRoomName = mRoomList.get(position - 1).getRoomNumber();

        if (position < mRoomCount - 1) {
            nextRoomName = mRoomList.get(position + 1).getRoomNumber();

        }


        return ImageDetailFragment.newInstance(mRoomList.get(position), position,
                mRoomCount, mTourType, nextRoomName, previousRoomName, mMansionName);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The entry is removed before the page is torn down, so getCachedItem returns null for
        // pages no longer held.
        mFragmentsHolded.delete(position);
        super.destroyItem(container, position, object);
    }

    public ImageDetailFragment getCachedItem(int position) {
        return mFragmentsHolded.get(position, null);
    }

}
