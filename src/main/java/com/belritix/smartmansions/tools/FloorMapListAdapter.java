/*
 * Binds a list of floor items to rows inflated from one fixed layout, each row showing a status
 * icon, a main label and an extra label. The constructor hands the same list to ArrayAdapter and
 * keeps its own reference, which getView and getCount read. onDistroy drops that reference, after
 * which the count is zero.
 */
package com.belritix.smartmansions.tools;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belritix.smartmansions.R;
import com.belritix.smartmansions.utils.FloorListItem;
import com.belritix.smartmansions.utils.SimpleListItem;
import com.belritix.smartmansions.utils.typeface.TypefaceUtils;

import java.util.ArrayList;

/**
 * <p>
 * Adapter for the Floor map list
 */
public class FloorMapListAdapter extends ArrayAdapter<FloorListItem> {

    public static final String TAG = "FloorMapListAdapter :-";
    private Context mContext;

    private ViewHolder mViewHolder;

    private SimpleListItem mListItem;

    private ArrayList<FloorListItem> mListData;


    public FloorMapListAdapter(Context aContext, int aLayoutResId, ArrayList<FloorListItem> aListData) {
        super(aContext, aLayoutResId, aListData);
        mContext = aContext;
        mListData = aListData;
    }


    @Override
    public View getView(int a_Position, View a_ConvertView, ViewGroup a_Parent) {
        // The item and holder for the row being bound are kept in fields, so after a call they
        // refer to the last row drawn.
        mListItem = mListData.get(a_Position);

        mViewHolder = new ViewHolder();

        if (a_ConvertView == null) {


            LayoutInflater inflater = (LayoutInflater)
                    mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing the parent with attachToRoot false gives the row the parent's layout params
            // without adding it to the parent, since the list adds the row itself.
            a_ConvertView = inflater.inflate(R.layout.floor_map_room_list_item, a_Parent, false);

            /** Setting view widgets */
            mViewHolder.mRoomStatusIcon = a_ConvertView.findViewById(R.id.floor_list_item_icon);
            mViewHolder.mRoomDetailsTitle = a_ConvertView.findViewById(R.id.floor_list_item_label);
            mViewHolder.mRoomExtraDetailsTitle = a_ConvertView.findViewById(R.id.floor_list_item_extra_label);
            // The holder is stored on the view so a recycled row reaches its widgets through
            // getTag instead of repeating the lookups.
            a_ConvertView.setTag(mViewHolder);

        } else {
            mViewHolder = (ViewHolder) a_ConvertView.getTag();
        }

        // All three widgets are set on every call because a recycled row still shows the previous
        // item's icon and text.
        mViewHolder.mRoomStatusIcon.setImageResource(mListItem.getMenuItemIconId());
        mViewHolder.mRoomDetailsTitle.setText(mListItem.getMenuItemLabel());
        TypefaceUtils.setTypeFace(mViewHolder.mRoomDetailsTitle, Typeface.NORMAL);

        mViewHolder.mRoomExtraDetailsTitle.setText(mListItem.getExtraItemLabel());
        TypefaceUtils.setTypeFace(mViewHolder.mRoomExtraDetailsTitle, Typeface.NORMAL);

        return a_ConvertView;
    }


    static class ViewHolder {
        int position;
        ImageView mRoomStatusIcon;
        TextView mRoomDetailsTitle;
        TextView mRoomExtraDetailsTitle;

    }

    /**
     * Returing size of array list.
     */
    @Override
    public int getCount() {
        // This null check means the list shows no rows once onDistroy has cleared the data.
        return mListData != null ? mListData.size() : 0;
    }

    /**
     * Releasing memory
     */
    public void onDistroy() {

        if (mListItem != null) {
            mListItem = null;
        }
        if (mListData != null) {
            mListData = null;
        }
    }

}
