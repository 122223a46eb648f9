/*
 * Inflates the shared selection card layout and finds its title, description, image and action
 * views, giving the two text views the normal typeface. The fields are package-private so
 * CardSelectionAdapter can fill them directly.
 */
package com.zalnenor.android.ui.selection.utils;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belritix.smartmansions.R;
import com.belritix.smartmansions.utils.typeface.TypefaceUtils;

/**
 * ViewHolder for card items.
 * <p>
 */
public class CardViewHolder extends RecyclerView.ViewHolder {

    private static final String TAG = "CardViewHolder";
    TextView cardTitle;
    TextView cardDescription;
    ImageView cardImage;
    ImageView cardAction;

    /**
     * Constructor for holder class.
     *
     * @param inflater
     * @param parent
     * @param selectionType selection type of the screen.
     */
    public CardViewHolder(LayoutInflater inflater, ViewGroup parent, final int selectionType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        super(inflater.inflate(R.layout.layout_selection_card, parent, false));
        cardTitle = itemView.findViewById(R.id.card_title);
        // The typeface is applied only when the layout contains this view.
        if (cardTitle != null) {
            TypefaceUtils.setTypeFace(cardTitle, Typeface.NORMAL);
        }
        cardDescription = itemView.findViewById(R.id.card_description);
        if (cardDescription != null) {
            TypefaceUtils.setTypeFace(cardDescription, Typeface.NORMAL);
        }
        cardImage = itemView.findViewById(R.id.card_image);
        // cardAction may be null when the layout lacks it; the adapter checks for null before
        // setting up the action button.
        cardAction = itemView.findViewById(R.id.card_action);
    }
}
