/*
 * Posts the app key and passcode as JSON to the given url and reports the outcome through
 * AuthCallback on the main thread. Each call builds its own Retrofit client. A reply counts as
 * success only when the HTTP status is successful and its data list is non-empty. Otherwise the
 * callback gets the server's message or the HTTP status text.
 */
package com.zalnenor.android.authentication.aws

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.zalnenor.android.authentication.api.AuthCallback
import com.zalnenor.android.authentication.aws.model.AuthResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * Sends the app key and passcode to the tour backend and hands its reply to the callback on the main thread
 */
class AwsTourAuthentication {

    interface AuthService {
        @POST
        fun authenticate(@Url url: String, @Body body: Map<String, String>): Call<AuthResponse>
    }

    fun authenticateTour(url: String, appKey: String, passCode: String, callback: AuthCallback) {
        val mainHandler = Handler(Looper.getMainLooper())
        // Retrofit needs a base url ending in a slash; the @Url argument then sends the request to
        // url itself.
        Retrofit.Builder().baseUrl("$url/")
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor { mainHandler.post(it) }
            .build()
            .create(AuthService::class.java)
            .authenticate(url, mapOf("app_key" to appKey, "password" to passCode))
            .enqueue(object : Callback<AuthResponse> {
                override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {
                    // Error bodies are parsed by hand so that a server message survives a failed
                    // status; a parse error gives null.
                    val reply = response.body() ?: runCatching {
                        Gson().fromJson(response.errorBody()?.charStream(), AuthResponse::class.java)
                    }.getOrNull()
                    if (response.isSuccessful && !reply?.data.isNullOrEmpty()) {
                        callback.onSuccess(reply!!)
                    } else {
                        callback.onFailure(null, reply?.message ?: response.message())
                    }
                }

                override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                    callback.onFailure(t, t.message)
                }
            })
    }
}
