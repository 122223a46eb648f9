package com.zalnenor.android.authentication.aws.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Reply of the AWS tour authentication: a message and the user with its tours
 */
data class AuthResponse(
    @SerializedName(value = "message")
    @Expose
    val message: String?,

    @SerializedName(value = "data")
    @Expose
    val data: List<TourResponse>?
)
