package com.belritix.smartmansions.tools;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belritix.smartmansions.R;
import com.belritix.smartmansions.utils.typeface.TypefaceUtils;

import java.util.ArrayList;
import java.util.Vector;

/**
 * The MainMenuListAdapter.
 * <p>
 * See also {@link #isEnabled(int)} for enabling / disabling single menu items.
 */
public class MainMenuListAdapter extends BaseAdapter {

    /**
     * Definition of the menu Item for the Sliding Menu.
     */
    public interface SlidingMenuItemInterface {
        /**
         * Return whether this menu item is enabled
         *
         * @param index Menu item index
         * @return
         */
        boolean isMenuItemEnabled(final int index);

        /**
         * Return whether this menu item is visible
         *
         * @param index Menu item index
         * @return
         */
        boolean isMenuItemVisible(final int index);
    }

    /**
     * Representation of the Menu Item for the Sliding Menu.
     */
    public class SlidingMenuItem {
        /**
         * Definition (title) of the menu item.
         */
        private String mText = "";

        /**
         * Resource ID of the icon to use for the item.
         */
        private int mIconId;

        /**
         * The 'real' ID of the Sliding Menu item.
         */
        private int mItemId;

        /**
         * Interface to Activity in case of checks for enabled, visible ...
         */
        protected SlidingMenuItemInterface mItemVisibility;


        /**
         * Constructor of the MainMenuItem
         *
         * @param itemId           Unique Identifier of the menu item
         * @param titleText        The text to show as SlidingMenuItem
         * @param iconId           The icon to show near title title.
         * @param itemVisibilityCB (optional) Reference to Activity to check if item is enabled /
         *                         visible
         */
        public SlidingMenuItem(final int itemId, final String titleText,
                               final int iconId, final SlidingMenuItemInterface itemVisibilityCB) {
            this.setItemId(itemId);
            this.setTitleText(titleText);
            this.setIconId(iconId);
            this.mItemVisibility = itemVisibilityCB;
        }

        /**
         * Method to return the item's unique identifier
         *
         * @return The unique item ID
         */
        protected int getItemId() {
            // This ID, not the list position, is what the visibility callback and getItemId
            // receive.
            return mItemId;
        }

        /**
         * Defines a unique identifier for this item
         *
         * @param id The unique ID
         */
        protected void setItemId(final int id) {
            this.mItemId = id;
        }

        /**
         * Return visibility of this menu item
         *
         * @return <code>true</code> if the item shall be vivisble
         */
        public boolean isVisible() {
            // With no callback the item is always visible.
            return (this.mItemVisibility != null) ? this.mItemVisibility.isMenuItemVisible(getItemId()) : true;
        }

        /**
         * Return enabled status of this menu item
         *
         * @return <code>true</code> if the item shall be enabled
         */
        public boolean isEnabled() {
            // With no callback the item is always enabled.
            return (this.mItemVisibility != null) ? this.mItemVisibility.isMenuItemEnabled(getItemId()) : true;
        }

        /**
         * Return the resource ID of the icon to use for this item.
         *
         * @return the resource ID (same as found in R.drawable...).
         */
        public int getIconId() {
            return this.mIconId;
        }

        /**
         * Defining the resource ID for the icon to use.
         *
         * @param newIconId the resource ID (as contained in the R.drawables).
         */
        public void setIconId(final int newIconId) {
            this.mIconId = newIconId;
        }

        /**
         * Return the text of this item.
         *
         * @return The text definition of this Menu Item
         */
        public String getTitleText() {
            return this.mText;
        }

        /**
         * Defining the title text of this item.
         *
         * @param titleText The text for this Menu Item
         */
        public void setTitleText(final String titleText) {
            this.mText = titleText;
        }
    }

    /**
     * Implementation of the ViewHolder pattern.
     */
    public class ViewHolder {
        /**
         * The icon for the Sliding Menu item
         */
        public ImageView mIcon;

        /**
         * The title of the Sliding Menu item
         */
        private TextView mTitle;

        /**
         * @return the mTitle
         */
        public TextView getTitle() {
            return this.mTitle;
        }

        /**
         * @param newTitle the new Title to be used
         */
        public void setTitle(final TextView newTitle) {
            this.mTitle = newTitle;
        }

        /**
         * @return the mIcon
         */
        public ImageView getIcon() {
            return this.mIcon;
        }

        /**
         * @param newIcon the Icon to be set
         */
        public void setIcon(final ImageView newIcon) {
            this.mIcon = newIcon;
        }
    }

    /**
     * The tag of the logging trace.
     */
    public static final String TAG = "MainMenuListAdapter -"; //$NON-NLS-1$

    /**
     * All sliding menu items.
     */
    protected ArrayList<SlidingMenuItem> mItems = new ArrayList<SlidingMenuItem>();

    /**
     * Visible sliding menu items.
     */
    protected Vector<SlidingMenuItem> mVisibleItems = new Vector<SlidingMenuItem>();

    /**
     * The Layout inflater
     */
    protected LayoutInflater mInflater;

    /**
     * Constructor of the MainMenuListAdapter.
     *
     * @param inflater
     */
    public MainMenuListAdapter(final LayoutInflater inflater) {
        super();
        this.mInflater = inflater;
    }

    /**
     * Refresh menu items
     */
    public void refresh() {
        // refresh items: first, remove invisible entries
        mVisibleItems.clear();
        // Visibility is evaluated only here. New items and changed callback answers take effect
        // after the next refresh.
        for (int i = 0; i < this.mItems.size(); i++) {
            SlidingMenuItem item = this.mItems.get(i);
            if (item.isVisible()) {
                mVisibleItems.add(item);
            }
        }

        // refresh UI
        notifyDataSetChanged();
    }


    /**
     * @see android.widget.ListAdapter#getCount()
     */
    @Override
    public int getCount() {
        // Only visible items are counted, so every position passed to getItem, getView and
        // isEnabled indexes mVisibleItems, not mItems.
        return mVisibleItems.size();
    }

    /**
     * @see android.widget.ListAdapter#getItem(int)
     */
    @Override
    public Object getItem(final int position) {
        Object retValue = null;
        // A position at or past the count gives null instead of throwing.
        if (position < this.getCount()) {
            retValue = mVisibleItems.get(position);
        }
        return retValue;
    }

    /**
     * @see android.widget.ListAdapter#getItemId(int)
     */
    @Override
    public long getItemId(final int position) {
        // cast item to SlidingMenuItem implementation
        SlidingMenuItem item = (SlidingMenuItem) this.getItem(position);
        // return identifier for the current item.
        return item != null ? item.getItemId() : -1;
    }

    /**
     * Creates or recycles the row view using the ViewHolder pattern.
     */
    @Override
    public View getView(final int position, View convertView,
                        final ViewGroup parent) {
        // A recycled view without a tag cannot supply a holder, so a fresh row is inflated
        // instead.
        ViewHolder holder;
        // check if the view already exists.
        if (convertView != null && convertView.getTag() != null) {
            // recycle existing view
            holder = (ViewHolder) convertView.getTag();
        } else { // no reusable view available
            // create a new view.
            holder = new ViewHolder();
            // Inflated with a null parent, so layout params on the row's root element are not
            // applied.
            convertView = this.mInflater.inflate(R.layout.main_menu_row, null);
            holder.setIcon(convertView.findViewById(R.id.menu_item_icon));
            holder.setTitle(convertView
                    .findViewById(R.id.menu_item_label));
            // The typeface is set once, at inflation; recycled rows keep it.
            TypefaceUtils.setTypeFace(holder.getTitle(), Typeface.NORMAL);
            // remember the view holder
            convertView.setTag(holder);
        }

        // get item for provided position.
        SlidingMenuItem data = (SlidingMenuItem) this.getItem(position);

        // sanity check
        if (data != null) {
            // Title and icon are rewritten on every call because a recycled row still shows its
            // previous item.
            holder.getTitle().setText(data.getTitleText());

            holder.getIcon().setImageResource(data.getIconId());
        }

        return convertView;
    }

    /**
     * Add a new item.
     *
     * @param itemId       Unique Identifier of the menu item
     * @param text         The text to show
     * @param iconId       The icon to show
     * @param visibilityCB (optional) check for enabled / visible
     */
    public void add(final int itemId, final String text, final int iconId,
                    final SlidingMenuItemInterface visibilityCB) {
        this.add(new SlidingMenuItem(itemId, text, iconId, visibilityCB));
    }

    /**
     * Add a new item.
     *
     * @param mainMenuItem the Menu Item to add.
     */
    public void add(final SlidingMenuItem mainMenuItem) {
        // Only appends to mItems; the item is not shown until refresh copies it into
        // mVisibleItems.
        this.mItems.add(mainMenuItem);
    }

    /**
     * Returns whether the item at the given position is enabled; items are enabled by default.
     */
    @Override
    public boolean isEnabled(final int position) {
        // the item is enabled by default:
        boolean retCode = true;
        // get the item
        SlidingMenuItem item = (SlidingMenuItem) getItem(position);
        // A position with no item counts as enabled.
        if (item != null) {
            retCode = item.isEnabled();
        }
        return retCode;
    }

}
