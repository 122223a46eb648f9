package com.zalnenor.android.ui.selection.utils;

import com.zalnenor.android.ui.selection.model.SelectionCardItem;

/**
 * This is listener interface which will be implemented in
 * {@link com.zalnenor.android.ui.selection.view.SelectionViewable} implementations
 * to perform operations onClick of Card items in {@link CardSelectionAdapter}.
 * <p>
 */
public interface CardOnClickListener {

    /**
     * This will be invoked when any CardItem is clicked.
     *
     * @param selectionCardItem
     * @param selectionType
     */
    void onCardItemClick(final SelectionCardItem selectionCardItem, final int selectionType);

    /**
     * This will be invoked when any action button is clicked on CardItem.
     *
     * @param selectionCardItem
     * @param actionType
     */
    void onCardActionItemClick(final SelectionCardItem selectionCardItem, final int actionType);
}
