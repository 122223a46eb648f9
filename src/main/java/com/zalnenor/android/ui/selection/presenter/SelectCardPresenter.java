/*
 * Connects a selection card view to its model. On initialize or update, it asks SelectionModelImpl
 * for the card items built from the caller's Bundle. It then passes them, with the bundle's
 * "fragment_type" int, to the matching view method. Header text comes straight from the model
 * using the same bundle.
 */
package com.zalnenor.android.ui.selection.presenter;

import android.content.Context;
import android.os.Bundle;

import com.zalnenor.android.ui.selection.SelectionConstants;
import com.zalnenor.android.ui.selection.model.SelectionModel;
import com.zalnenor.android.ui.selection.model.SelectionModelImpl;
import com.zalnenor.android.ui.selection.view.SelectionViewable;

/**
 * This is the common presenter which will implement all
 * actions to be performed for SelectCard fragment.
 * <p>
 */
public class SelectCardPresenter implements SelectCardPresentable, SelectionConstants {

    private final SelectionViewable selectionViewable;
    private final SelectionModel selectionModel;

    public SelectCardPresenter(final Context context, final SelectionViewable selectionViewable) {
        this.selectionViewable = selectionViewable;
        // The presenter builds its own model from the context, so each presenter owns a separate
        // model instance.
        this.selectionModel = new SelectionModelImpl(context);
    }

    /*
    * {@link }{@link SelectCardPresentable#initializeSelectionView(Bundle)}
    */
    @Override
    public void initializeSelectionView(final Bundle bundle) {
        // A null bundle makes this call do nothing, and the view is never told to display.
        if (bundle != null) {
            // Bundle.getInt returns 0 when "fragment_type" is absent, so the view then gets type
            // 0.
            selectionViewable.displaySelectionView(selectionModel.getSelectionCardItems(bundle), bundle.getInt("fragment_type"));
        }
    }

    /*
     * {@link }{@link SelectCardPresentable#updateSelectionView(Bundle)}
     */
    @Override
    public void updateSelectionView(final Bundle bundle) {
        if (bundle != null) {
            // Same inputs as initialization, but sent to the view's update path to refresh a list
            // already on screen.
            selectionViewable.updateSelectionView(selectionModel.getSelectionCardItems(bundle), bundle.getInt("fragment_type"));
        }
    }

    /*
     * {@link }{@link SelectCardPresentable#getHeaderText(Bundle)}
     */
    @Override
    public String getHeaderText(Bundle bundle) {
        // Unlike the two view methods, there is no null check here; the bundle goes to the model
        // as given.
        return selectionModel.getSelectionHeaderText(bundle);
    }
}
