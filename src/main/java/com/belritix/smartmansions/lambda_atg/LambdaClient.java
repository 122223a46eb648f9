package com.belritix.smartmansions.lambda_atg;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for the sync backend, with Gson for the bodies.
 */
public class LambdaClient
{
    /**
     * Retrofit requires a_BaseUrl to end with "/"; otherwise build() throws.
     */
    public static Retrofit getClient(String a_BaseUrl)
    {
        return new Retrofit.Builder()
                .baseUrl(a_BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
