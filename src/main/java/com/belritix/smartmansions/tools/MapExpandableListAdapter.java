/*
 * Feeds an expandable map list where each group is a floor header and each child is a room stop,
 * with the children looked up in a map by the header's label. Child rows are matched back to the
 * full room list in two ways: by comparing the row label with the room number, a space and the
 * room title, for the directions button, and by the row's room position, for the completed and
 * must-do markers. Tapping the transcript icon reports the group and child positions to the
 * supplied listener. Tapping the directions button opens a maps directions chooser for the
 * matching room.
 */
package com.belritix.smartmansions.tools;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belritix.smartmansions.R;
import com.belritix.smartmansions.data.TMansionRoom;
import com.belritix.smartmansions.instrumentation.IConstants;
import com.belritix.smartmansions.utils.FloorListItem;
import com.belritix.smartmansions.utils.SimpleListItem;
import com.belritix.smartmansions.utils.typeface.TypefaceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * This class provides the Adapter object for Expandable List view
 */

public class MapExpandableListAdapter extends BaseExpandableListAdapter implements IConstants {

    public static final String TAG = "MapExpandableListAdapter -";
    private Context mContext;
    private List<FloorListItem> mListDataHeader;
    /**
     * The map is keyed by a header's label, so two headers with the same label share one child
     * list.
     */
    private Map<String, List<FloorListItem>> mListDataChild;
    private OnChildIconClickListener mChildIconClickListener;
    /**
     * Indexed by each child's room position and searched by the number-and-title label; the
     * constructor replaces this empty list with the one it is given.
     */
    private ArrayList<TMansionRoom> roomArrayList = new ArrayList<>();


    /**
     * Creates the adapter.
     *
     * @param allRooms             rooms
     * @param context              Context's  context
     * @param listDataHeader       Parent list data
     * @param listChildData        child list map
     * @param mapListChildListener click listener to handle click on icons in list
     */
    public MapExpandableListAdapter(ArrayList<TMansionRoom> allRooms, Context context,
                                    List<FloorListItem> listDataHeader,
                                    Map<String, List<FloorListItem>> listChildData,
                                    OnChildIconClickListener mapListChildListener) {
        mContext = context;
        this.mListDataHeader = listDataHeader;
        this.mListDataChild = listChildData;
        mChildIconClickListener = mapListChildListener;
        roomArrayList = allRooms;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Looks up the group's children by its header label, then picks the child by index.
        return mListDataChild.get(mListDataHeader.get(groupPosition).getMenuItemLabel()).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, final ViewGroup parent) {

        // The child is cast to SimpleListItem, which supplies the label, icon id and room position
        // used below.
        final SimpleListItem child = (SimpleListItem) getChild(groupPosition, childPosition);

        // Only a missing row is inflated. A recycled row keeps its old visibility and listener
        // settings, so every widget below is set again on each call.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.map_list_row, null);
        }

        ImageView mapTranscriptIcon = convertView
                .findViewById(R.id.map_list_transcript);

        ImageView directionsButton = convertView.findViewById(R.id.directions_button);

        // separator views around the directions button
        View orView = convertView.findViewById(R.id.viewOne);
        View twoView = convertView.findViewById(R.id.viewTwo);


        // With directions available, the button and the second separator show and the first
        // separator hides; otherwise the reverse applies.
        if (isGotoButtonEnabled(child)) {
            directionsButton.setVisibility(View.VISIBLE);
            twoView.setVisibility(View.VISIBLE);
            orView.setVisibility(View.GONE);
        } else {
            directionsButton.setVisibility(View.GONE);
            twoView.setVisibility(View.GONE);
            orView.setVisibility(View.VISIBLE);
        }

        mapTranscriptIcon.setImageResource(child.getMenuItemIconId());
        if (isGotoButtonEnabled(child)) {
            // When directions are available, two particular icon ids hide the transcript icon and
            // the first separator while keeping their space; any other icon stays visible.
            if (child.getMenuItemIconId() != com.zalnenor.richmond.R.dimen.registration_success_check_stroke_width
                    && child.getMenuItemIconId() != R.dimen.substop_enlarge_button_height) {
                mapTranscriptIcon.setVisibility(View.VISIBLE);
                if (!isGotoButtonEnabled(child)) {
                    orView.setVisibility(View.VISIBLE);
                }

            } else {
                mapTranscriptIcon.setVisibility(View.INVISIBLE);
                orView.setVisibility(View.INVISIBLE);
            }
        } else {
            // a reused row may come from a completed stop, which hid the icon
            mapTranscriptIcon.setVisibility(View.VISIBLE);
        }

        /**
         * handle click on Transcript icon
         */
        mapTranscriptIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The listener is replaced on every bind so a recycled row reports the positions
                // of the item it now shows, not the one it was built for.
                mChildIconClickListener.onChildIconClicked(
                        groupPosition, childPosition);
            }
        });

        directionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each room whose number-and-title label equals the row label gets a directions
                // chooser; for example, room number 12 with title Library matches the label 12
                // Library.
                for (int i = 0; i < roomArrayList.size(); i++) {
                    String addr = roomArrayList.get(i).getRoomNumber() + " " + roomArrayList.get(i).getRoomTitle();

                    if (child.getMenuItemLabel().equals(addr)) {
                        showDirectionView(roomArrayList.get(i));
                    }
                }
            }
        });


        ImageView stopComplete = convertView.findViewById(R.id.stop_completed);
        // getRoomPosition must be a valid index into the room list. A completed stop swaps the
        // transcript icon for the completed mark, overriding the visibility chosen above.
        if (roomArrayList.get(child.getRoomPosition()).isCompleted) {
            mapTranscriptIcon.setVisibility(View.GONE);
            stopComplete.setVisibility(View.VISIBLE);
        } else {
            stopComplete.setVisibility(View.GONE);
        }

        ImageView mandatoryStop = convertView.findViewById(R.id.map_list_must_do);
        // The must-do marker is shown or hidden from the same room entry.
        if (roomArrayList.get(child.getRoomPosition()).isMustDo) {
            mandatoryStop.setVisibility(View.VISIBLE);
        } else {
            mandatoryStop.setVisibility(View.GONE);
        }

        // the transcript icon's word shows with it
        convertView.findViewById(R.id.map_list_transcript_text).setVisibility(mapTranscriptIcon.getVisibility());
        TextView childRoomLabel = convertView
                .findViewById(R.id.map_list_child_label);
        TypefaceUtils.setTypeFace(childRoomLabel, Typeface.NORMAL);
        childRoomLabel.setText(child.getMenuItemLabel());
        return convertView;
    }

    /**
     * Returns the "gotoButton" flag of the room whose number and title
     * match the label of the given child.
     *
     * @param child The list item to look up.
     * @return true if the goto button is enabled, false if no room matches.
     */
    private boolean isGotoButtonEnabled(SimpleListItem child) {
        // Scans linearly on each call: the first room whose number, a space and its title equal
        // the label decides, and no match means no directions button.
        for (int i = 0; i < roomArrayList.size(); i++) {
            String addr = roomArrayList.get(i).getRoomNumber() + " " + roomArrayList.get(i).getRoomTitle();
            if (child.getMenuItemLabel().equals(addr)) {
                return roomArrayList.get(i).getGotoButton();

            }
        }
        return false;
    }

    private void showDirectionView(final TMansionRoom rooms) {
        if (rooms != null) {

            // The destination is the room's latitude and longitude joined by a comma; a null room
            // does nothing.
            String map = "http://maps.google.com/maps?daddr="
                    + rooms.getRoomLattitude()
                    + "," + rooms.getRoomLongitude();
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(map));
            // createChooser lets the user pick which installed app opens the directions instead of
            // going to a default handler.
            mContext.startActivity(Intent.createChooser(intent, "Select an application"));

        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<FloorListItem> child = mListDataChild.get(mListDataHeader.get(groupPosition).getMenuItemLabel());
        // A header with no entry in the child map counts as having no children.
        return child != null ? child.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mListDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mListDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        SimpleListItem headerTitle = (SimpleListItem) getGroup(groupPosition);
        String[] splitText = null;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.maps_list_item, null);
        }

        // The label is split on hyphens only when the boolean resource enables it and the label is
        // non-empty; otherwise the whole label becomes the heading.
        if (mContext.getResources().getBoolean(R.bool.enable_line_break_feature)) {
            if (!TextUtils.isEmpty(headerTitle.getMenuItemLabel())) {
                splitText = headerTitle.getMenuItemLabel().split("-");
            }
        }

        TextView lblHeading = convertView.findViewById(R.id.map_heading_label);
        TypefaceUtils.setTypeFace(lblHeading, Typeface.BOLD);
        // The left icon reflects the expanded state and is reset every time because rows are
        // recycled.
        lblHeading.setCompoundDrawablesWithIntrinsicBounds(
                isExpanded ? R.drawable.icon_collapse
                        : R.drawable.icon_expand, 0, 0, 0);


        TextView lblTitle = convertView.findViewById(R.id.map_heading_title);
        TypefaceUtils.setTypeFace(lblTitle, Typeface.NORMAL);
        TextView lblSubTitle = convertView.findViewById(R.id.map_heading_subtitle);
        TypefaceUtils.setTypeFace(lblSubTitle, Typeface.NORMAL);

        // For example, Ground-East-Wing gives heading Ground, title East and subtitle Wing. Parts
        // beyond the third are dropped, and Ground-East hides the subtitle.
        if (splitText != null) {
            if (splitText.length >= 3) {
                lblHeading.setText(splitText[0]);
                lblTitle.setVisibility(View.VISIBLE);
                lblTitle.setText(splitText[1]);
                lblSubTitle.setVisibility(View.VISIBLE);
                lblSubTitle.setText(splitText[2]);

            } else if (splitText.length >= 2) {
                lblHeading.setText(splitText[0]);
                lblTitle.setVisibility(View.VISIBLE);
                lblTitle.setText(splitText[1]);
                lblSubTitle.setVisibility(View.GONE);

            } else if (splitText.length >= 1) {
                lblHeading.setText(splitText[0]);
                lblTitle.setVisibility(View.GONE);
                lblSubTitle.setVisibility(View.GONE);
            } else {
                // A label made only of hyphens splits into no parts, so the raw label is shown as
                // the heading.
                lblHeading.setText(headerTitle.getMenuItemLabel());
                lblTitle.setVisibility(View.GONE);
                lblSubTitle.setVisibility(View.GONE);
            }
        } else {
            lblHeading.setText(headerTitle.getMenuItemLabel());
            lblTitle.setVisibility(View.GONE);
            lblSubTitle.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Group and child ids are plain positions, which move when the data changes, so they are
        // not declared stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Only replaces the reference; no data-change notification is sent from here.
     */
    public void setListDataChild(Map<String, List<FloorListItem>> listDataChild) {
        this.mListDataChild = listDataChild;
    }

    public void setListDataHeader(List<FloorListItem> listDataHeader) {
        this.mListDataHeader = listDataHeader;
    }

}
