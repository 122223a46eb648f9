/*
 * Binds a list of SelectionCardItem objects to cards in a RecyclerView. One fragment type fixed at
 * construction picks the card style for every item: tour, language, or mansion (also used for any
 * other type). Tour cards get an action button whose icon and content description depend on the
 * licence and on whether the content file is on the device. Its click handler reads that
 * description back to choose start, buy or download. Card taps and action taps go to the
 * CardOnClickListener, and updateAdapterData swaps in a new list and redraws every card.
 */
package com.zalnenor.android.ui.selection.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belritix.smartmansions.AppConstants;
import com.belritix.smartmansions.R;
import com.belritix.smartmansions.utils.AssetManagerUtil;
import com.belritix.smartmansions.utils.FileLog;
import com.zalnenor.android.ui.selection.SelectionConstants;
import com.zalnenor.android.ui.selection.model.SelectionCardItem;

import java.util.List;

/**
 * Adapter for populating list of cards on selection screen.
 * <p>
 */
public class CardSelectionAdapter extends RecyclerView.Adapter<CardViewHolder> implements SelectionConstants {

    /**
     * Tag for FileLog messages from this adapter.
     */
    private final static String TAG = "CardSelectionAdapter";
    private CardOnClickListener cardOnClickListener;
    private List<SelectionCardItem> selectionCardItems;
    private AssetManagerUtil assetManagerUtil;
    /**
     * One of the SCREEN_* constants; passed to every holder and used for every item to choose the
     * populate method.
     */
    private int fragmentType;
    private Resources resources;

    public CardSelectionAdapter(final Context context,
                                final CardOnClickListener cardOnClickListener,
                                int fragmentType,
                                List<SelectionCardItem> selectionCardItemList) {
        this.cardOnClickListener = cardOnClickListener;
        this.fragmentType = fragmentType;
        this.selectionCardItems = selectionCardItemList;
        this.resources = context.getResources();
        assetManagerUtil = new AssetManagerUtil(context);
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every holder inflates the same card layout, whatever the fragment type.
        return new CardViewHolder(LayoutInflater.from(parent.getContext()), parent, fragmentType);
    }

    @Override
    public void onBindViewHolder(final CardViewHolder holder, int position) {
        int pos = holder.getAdapterPosition();
        // A null or empty list returns before any view is set, so the holder keeps whatever it
        // last showed.
        if (null == selectionCardItems || selectionCardItems.isEmpty()) {
            return;
        }
        final SelectionCardItem cardItem = selectionCardItems.get(pos);
        // A null entry in the list is skipped the same way.
        if (cardItem == null) {
            return;
        }
        holder.cardImage.setImageResource(cardItem.getCardImageResId());
        populateCardProperties(holder, cardItem, fragmentType);
        // A new listener is set on every bind and captures this item, so a recycled view reports
        // the card it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cardOnClickListener != null) {
                    cardOnClickListener.onCardItemClick(cardItem, fragmentType);
                }
            }
        });
    }

    private void populateCardProperties(final CardViewHolder holder, final SelectionCardItem cardItem, final int fragmentType) {
        // Any type other than tour or language falls to the mansion branch, which sets only title
        // and description.
        switch (fragmentType) {
            case SCREEN_TOUR_SELECTION:
                // Populate Tour Selection cards
                populateTourCard(holder, cardItem);
                break;
            case SCREEN_LANGUAGE_SELECTION:
                // Populate Language selection cards
                populateLanguageCard(holder, cardItem);
                break;
            case SCREEN_MANSION_SELECTION:
            default:
                // By default populates Mansion selection cards
                populateMansionCard(holder, cardItem);
                break;
        }
    }

    /**
     * This will return the selectionCardItem at the given position in the list.
     *
     * @param selectedItemPosition
     *
     * @return the item at the position, or null if there is no list
     */
    public SelectionCardItem getSelectionCardItemForPosition(final int selectedItemPosition) {
        // Returns null only when the list itself is null; an out-of-range index still throws from
        // List.get.
        return selectionCardItems != null ? selectionCardItems.get(selectedItemPosition) : null;
    }

    /**
     * This will update the adapter data to include the newly added list of SelectionCardItems and
     * perform notifyDataSetChanged.
     * <p>
     * NOTE : Changes if any in the dataset should be done before calling this method.
     *
     * @param selectionCardItemList
     */
    public void updateAdapterData(List<SelectionCardItem> selectionCardItemList) {

        // The old list is cleared only when a different list object is passed in, so a caller
        // still holding it will find it empty. Passing the same list again keeps its contents,
        // which is why changes must be made before this call.
        if (selectionCardItems != null && selectionCardItems != selectionCardItemList) {
            selectionCardItems.clear();
        }
        this.selectionCardItems = selectionCardItemList;
        // Rebinds every visible card, not just the ones that changed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return selectionCardItems != null ? selectionCardItems.size() : 0;
    }

    private void populateMansionCard(final CardViewHolder holder, final SelectionCardItem cardItem) {

        // TextUtils.isEmpty treats null as empty, so a missing title hides the view rather than
        // showing blank text.
        if (!TextUtils.isEmpty(cardItem.getCardTitle())) {
            holder.cardTitle.setText(cardItem.getCardTitle());
            holder.cardTitle.setVisibility(View.VISIBLE);
        } else {
            holder.cardTitle.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(cardItem.getCardDescription())) {
            holder.cardDescription.setText(cardItem.getCardDescription());
            holder.cardDescription.setVisibility(View.VISIBLE);
        } else {
            holder.cardDescription.setVisibility(View.GONE);
        }
    }

    private void populateTourCard(final CardViewHolder holder, final SelectionCardItem selectionCardItem) {

        if (!TextUtils.isEmpty(selectionCardItem.getTourDisplayName())) {
            holder.cardTitle.setText(selectionCardItem.getTourDisplayName());
            holder.cardTitle.setVisibility(View.VISIBLE);
        } else {
            holder.cardTitle.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(selectionCardItem.getTourDescription())) {
            holder.cardDescription.setText(selectionCardItem.getTourDescription());
            holder.cardDescription.setVisibility(View.VISIBLE);
        } else {
            holder.cardDescription.setVisibility(View.GONE);
        }

        // Only layouts with a card_action view get button logic; otherwise tour cards show just
        // title and description.
        if (holder.cardAction != null) {
            // Check if the tour content file is downloaded.
            boolean isTourAvailableOnDevice = assetManagerUtil.exists(selectionCardItem.getContentPath());
            // Licensed and on the device gives the start icon (demo icon for TOUR_DEMO) and the
            // "downloaded" text. Licensed but not on the device gives the download icon.
            // Unlicensed gives the item's fee icon and purchase text, whether or not the file
            // exists.
            if (selectionCardItem.isLicenceAvailable()) {
                if (isTourAvailableOnDevice) {
                    int iconResId;
                    if (selectionCardItem.getTourType() == AppConstants.TOUR_DEMO) {
                        iconResId = R.drawable.icon_demo_tour;
                    } else {
                        iconResId = R.drawable.icon_start_tour;
                    }
                    holder.cardAction.setBackgroundResource(iconResId);
                    holder.cardAction.setContentDescription(resources.getString(R.string.downloaded_button_text));
                } else {
                    holder.cardAction.setBackgroundResource(R.drawable.icon_download_tour);
                    holder.cardAction.setContentDescription(resources.getString(R.string.download_button_text));
                }
            } else {
                holder.cardAction.setBackgroundResource(selectionCardItem.getLicenceFeeIconId());
                holder.cardAction.setContentDescription(resources.getString(R.string.purchase_button_text));
            }
            // A tour with a web link hides the button, and its caption below.
            if (!selectionCardItem.getLink().isEmpty()) {
                holder.cardAction.setVisibility(View.GONE);
            } else {
                holder.cardAction.setVisibility(View.VISIBLE);
            }
            // the button's face is a plain shape: its action is written beside it
            TextView actionText = holder.itemView.findViewById(R.id.card_action_text);
            actionText.setText(holder.cardAction.getContentDescription());
            // The caption copies the button's visibility, so it hides and shows with it.
            actionText.setVisibility(holder.cardAction.getVisibility());
            holder.cardAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The action is chosen by the content description set above.
                    if (TextUtils.equals(resources.getString(R.string.downloaded_button_text),
                            holder.cardAction.getContentDescription())) {
                        // Each branch compares against the same string resources set during
                        // binding. Changing one without the other breaks this mapping, and an
                        // unmatched description only logs.
                        onActionItemClicked(selectionCardItem, ACTION_START_TOUR);
                    } else if (TextUtils.equals(resources.getString(R.string.purchase_button_text),
                            holder.cardAction.getContentDescription())) {
                        onActionItemClicked(selectionCardItem, ACTION_BUY_TOUR);
                    } else if (TextUtils.equals(resources.getString(R.string.download_button_text),
                            holder.cardAction.getContentDescription())) {
                        onActionItemClicked(selectionCardItem, ACTION_DOWNLOAD_TOUR);
                    } else {
                        FileLog.d(TAG, "cardAction button clicked but there is no available action for this click");
                    }
                }
            });
        }
    }

    private void onActionItemClicked(final SelectionCardItem selectionCardItem, final int actionType) {
        // With no listener set, an action click is only logged.
        FileLog.d(TAG, "onActionItemClicked for action " + actionType);

        if (cardOnClickListener != null) {
            cardOnClickListener.onCardActionItemClick(selectionCardItem, actionType);
        }
    }

    private void populateLanguageCard(final CardViewHolder holder, final SelectionCardItem cardItem) {

        // Language cards show the language id itself as the title text.
        if (!TextUtils.isEmpty(cardItem.getLanguageId())) {
            holder.cardTitle.setText(cardItem.getLanguageId());
            holder.cardTitle.setVisibility(View.VISIBLE);
        } else {
            holder.cardTitle.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(cardItem.getLanguageDescription())) {
            holder.cardDescription.setText(cardItem.getLanguageDescription());
            holder.cardDescription.setVisibility(View.VISIBLE);
        } else {
            holder.cardDescription.setVisibility(View.GONE);
        }
    }
}
