package com.zalnenor.android.authentication.aws.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Data class that captures user and tour information retrieved from AWS response
 */
data class TourResponse(
    @SerializedName(value = "id")
    @Expose
    val id: String,

    @SerializedName(value = "tour_id")
    @Expose
    val tourId: String,

    @SerializedName(value = "customer_email")
    @Expose
    val customerEmail: String,

    @SerializedName(value = "password")
    @Expose
    val password: String,

    @SerializedName(value = "user_name")
    @Expose
    val user_name: String,

    @SerializedName(value = "tour_start_date")
    @Expose
    val tour_start_date: String,

    @SerializedName(value = "password_redeem_count")
    @Expose
    val password_redeem_count: String,

    @SerializedName(value = "expiry_date")
    @Expose
    val expiry_date: String,

    @SerializedName(value = "pdf_link")
    @Expose
    val pdf_link: String,

    @SerializedName(value = "distance")
    @Expose
    val distance: String,

    @SerializedName(value = "tour_name")
    @Expose
    val tour_name: String,

    @SerializedName(value = "app_start_page")
    @Expose
    val app_start_page: String,

    @SerializedName(value = "tour_link")
    @Expose
    val tour_link: String,

    @SerializedName(value = "default_zoom_detail")
    @Expose
    val default_zoom_detail: String,

    @SerializedName(value = "app_key")
    @Expose
    val app_key: String,

    @SerializedName(value = "tour_list")
    @Expose
    val tour_list: List<Tour>
)
