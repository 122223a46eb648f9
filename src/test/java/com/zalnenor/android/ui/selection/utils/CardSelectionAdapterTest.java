/*
 * Checks that CardSelectionAdapter shows the cards passed to updateAdapterData in two cases: the
 * list is the one it was built with, edited after construction, or the adapter was built with a
 * null list.
 */
package com.zalnenor.android.ui.selection.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.zalnenor.android.ui.selection.model.SelectionCardItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CardSelectionAdapterTest
{
    @Test
    public void cardsAreShownWhenTheEditedListIsPassedAgainOrTheAdapterBeganWithoutOne()
    {
        Application app = RuntimeEnvironment.getApplication();
        List<SelectionCardItem> cards = new ArrayList<>();
        CardSelectionAdapter adapter = new CardSelectionAdapter(app, null, 3, cards);
        // The card is added to the same list object the adapter was given, before it is passed
        // back to updateAdapterData.
        cards.add(new SelectionCardItem());
        adapter.updateAdapterData(cards);
        assertEquals(1, adapter.getItemCount());

        // A null initial list must not stop a later update from showing the cards.
        adapter = new CardSelectionAdapter(app, null, 3, null);
        adapter.updateAdapterData(cards);
        assertEquals(1, adapter.getItemCount());
    }
}
