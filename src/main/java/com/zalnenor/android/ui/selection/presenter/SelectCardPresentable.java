package com.zalnenor.android.ui.selection.presenter;

import android.os.Bundle;

/**
 * This is the interface for presenter which will implement all
 * actions to be performed for SelectCard fragment.
 * <p>
 */
public interface SelectCardPresentable {

    /**
     * This will be used to populate the data to be shown in fragment.
     *
     * @param bundle
     */
    void initializeSelectionView(final Bundle bundle);

    /**
     * This is used to get the different header text to be shown
     * based on the type of selection card.
     *
     * @param bundle bundle
     *
     * @return header text to be shown
     */
    String getHeaderText(final Bundle bundle);

    /**
     * This is used to refresh/update the view with the data.
     *
     * @param bundle
     */
    void updateSelectionView(final Bundle bundle);
}
