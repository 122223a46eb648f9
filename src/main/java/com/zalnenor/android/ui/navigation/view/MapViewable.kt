package com.zalnenor.android.ui.navigation.view

import com.akexorcist.googledirection.model.Step

/**
 * Receives the outcome of a direction request; complete is reported on every outcome, alongside
 * either success or failure.
 */
interface MapViewable {
    /**
     * Invoked when a direction request is initiated
     */
    fun onDirectionRequestInitiated()

    /**
     * Invoked when a direction request has completed. This method is invoked regardless if a direction request was successful or not
     */
    fun onDirectionRequestComplete()

    /**
     * Invoked when a direction request was successful
     * @param stepList route list from origin to destination
     */
    fun onDirectionSuccess(stepList: MutableList<Step>)

    /**
     * Invoked when a direction request has failed
     */
    fun onDirectionRequestFailed()
}
