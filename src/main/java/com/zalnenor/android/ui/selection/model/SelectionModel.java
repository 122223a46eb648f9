package com.zalnenor.android.ui.selection.model;

import android.os.Bundle;

import java.util.List;

/**
 * The "fragment_type" int in the arguments picks mansion, language or tour content.
 */
public interface SelectionModel {
    /**
     * Service to return the list of {@link SelectionCardItem} information to be displayed in the SelectionFragment.
     *
     * @param arguments
     * @return List
     */
    List<SelectionCardItem> getSelectionCardItems(final Bundle arguments);

    /**
     * Service to return the selection header text based on bundle argument.
     *
     * @param arguments
     * @return String
     */
    String getSelectionHeaderText(final Bundle arguments);

}
