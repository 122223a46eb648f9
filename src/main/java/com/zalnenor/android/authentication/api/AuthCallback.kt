/*
 * Receives one authentication outcome: the parsed reply, or a failure.
 */
package com.zalnenor.android.authentication.api

import com.zalnenor.android.authentication.aws.model.AuthResponse

interface AuthCallback {
    fun onSuccess(response: AuthResponse)

    fun onFailure(t: Throwable?, message: String?)
}
