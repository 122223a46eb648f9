/*
 * Callback pair for the outcome of a route request: its route steps or the failure.
 */
package com.belritix.smartmansions.direction;

import com.akexorcist.googledirection.model.Step;

import java.util.List;

public interface DirectionListener {

    void onDirectionSuccess(final List<Step> steps);
    void onDirectionFailure(final Throwable t);

}
