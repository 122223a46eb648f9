package com.belritix.smartmansions.ui;

import com.belritix.smartmansions.tools.TourState;

/**
 * What the action revealed on a swiped row does.
 */
public interface SwipeControllerActions {

    /**
     * Gets the adapter position and the tour state read when the swipe finished; the state tells
     * Cancel from Delete.
     */
    void onRightClicked(int position, TourState state);
}
