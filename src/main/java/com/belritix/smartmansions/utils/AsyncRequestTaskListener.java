/*
 * Callbacks through which AsyncRequestTask reports start, response, failure, cancellation and end
 * of a request; that task calls neither onProgress nor saveResponse.
 */
package com.belritix.smartmansions.utils;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public interface AsyncRequestTaskListener
{
    void onPreExecute();

    boolean processResponse(final String response);

    void onProgress(final String downloadedItems, final String totalItems);

    void onPostExecute();

    void onTaskCancelled();

    void onFailure(final VolleyError errorMessage);

    boolean saveResponse(final JSONObject jsonObject);
}
