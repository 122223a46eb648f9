package com.zalnenor.android.authentication.aws.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Data class for one entry of the tour_list in the AWS response
 */
data class Tour(
    @SerializedName(value = "tour_id")
    @Expose
    val tour_id: String,

    @SerializedName(value = "tour_name")
    @Expose
    val tour_name: String,

    @SerializedName(value = "tour_start_date")
    @Expose
    val tour_start_date: String,

    @SerializedName(value = "tour_link")
    @Expose
    val tour_link: String,

    @SerializedName(value = "app_start_page")
    @Expose
    val app_start_page: String,

    @SerializedName(value = "default_zoom_detail")
    @Expose
    val default_zoom_detail: String,

    @SerializedName(value = "expiry_date")
    @Expose
    val expiry_date: String
)
