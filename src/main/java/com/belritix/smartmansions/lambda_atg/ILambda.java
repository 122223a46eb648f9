package com.belritix.smartmansions.lambda_atg;

import com.belritix.smartmansions.lambda_atg.models.LambdaResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The sync backend: takes the pending tour-stop statuses as a JSON list.
 */
public interface ILambda {

    /**
     * Relative path, resolved against the base URL the Retrofit client was built with.
     */
    @POST("tourStopStatus")
    Call<LambdaResponse<Object>> tourStopStatusCaptureFunc(@Body ArrayList a_TourStopStatusList);
}
