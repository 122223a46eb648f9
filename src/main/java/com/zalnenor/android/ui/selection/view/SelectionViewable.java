/*
 * Contract a selection screen implements so a caller can show a list of cards of a given type and
 * later update that list.
 */
package com.zalnenor.android.ui.selection.view;

import com.zalnenor.android.ui.selection.model.SelectionCardItem;

import java.util.List;

public interface SelectionViewable {

    void displaySelectionView(final List<SelectionCardItem> items, final int type);

    void updateSelectionView(final List<SelectionCardItem> items, final int type);
}
