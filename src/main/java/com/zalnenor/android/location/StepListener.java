package com.zalnenor.android.location;

import com.akexorcist.googledirection.model.Step;

/**
 * Told when the user starts the next step of the directions.
 */
public interface StepListener {

    /**
     * Takes the directions library's Step, which ties implementers to that model.
     */
    void onStepStarted(Step step);
}
