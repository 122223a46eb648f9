/*
 * View contract of the selection screen, implemented by SelectionHomeActivity and handed as itself
 * to its presenter at creation.
 */
package com.zalnenor.android.ui.selection.view;

import com.zalnenor.android.ui.selection.model.SelectionCardItem;

public interface SelectionHomeViewable {

    void displaySelectMansionFragment(final boolean isAddToBackStack);

    void displaySelectLanguageFragment(final String mansionId, final String mansionName, final boolean isAddToBackStack);

    void displaySelectTourFragment(final String mansionId, final String mansionName, final String selectedLanguageId, final String selectedLanguageName, final boolean isAddToBackStack);

    /**
     * Opens the card's web link, while the two-argument overload opens the tour screen.
     */
    void visitSelectedTour(final SelectionCardItem clickedCardEntry);

    void visitSelectedTour(final SelectionCardItem cardItem, final boolean autoPlay);

    void gotoWebLink(final String webLink);

    void displayAuthenticationDialog(final SelectionCardItem cardItem, final String[] passWord);
}
