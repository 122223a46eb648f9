/*
 * Sends one HTTP request through Volley inside an AsyncTask and reports its lifecycle to an
 * optional listener. doInBackground only builds a StringRequest and adds it to a static queue
 * shared by all tasks, so the network call finishes later on Volley's side. For a queued request,
 * the listener's onPostExecute comes from the response or error callback; the task's own
 * onPostExecute calls it only when building or queuing threw. Each request gets the task's tag and
 * a retry policy with a 5000 ms timeout.
 */
package com.belritix.smartmansions.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

public class AsyncRequestTask
    extends AsyncTask<Void, Void, Boolean>
{
    private static final String LOG_TAG = AsyncRequestTask.class.getSimpleName();
    private final int mRequestType;
    private final String mRequestUrl;
    private final String mRequestTag;
    private final Map<String, String> mRequestParameters;
    /**
     * Initial socket timeout in milliseconds for DefaultRetryPolicy, used with Volley's default
     * retry count and backoff multiplier.
     */
    private static final int REQUEST_SOCKET_TIMEOUT = 5000;
    // One queue, and its threads, for all the tasks of the app
    private static RequestQueue sRequestQueue;
    private AsyncRequestTaskListener mListener;
    private Context context;

    public AsyncRequestTask(final Context context, final String a_RequestTag, final String a_RequestUrl, final int a_RequestType, final Map<String, String> a_RequestParameters,
                            final AsyncRequestTaskListener a_Listener)
    {
        this.context = context;
        this.mRequestTag = a_RequestTag;
        this.mRequestUrl = a_RequestUrl;
        this.mRequestType = a_RequestType;
        this.mRequestParameters = a_RequestParameters;
        this.mListener = a_Listener;
    }

    public void setRequestTaskListener(final AsyncRequestTaskListener listener)
    {
        this.mListener = listener;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        if(mListener != null)
        {
            mListener.onPreExecute();
        }
    }

    @Override
    protected Boolean doInBackground(Void... voids)
    {
        try
        {
            // Returns as soon as the request is queued, so true means queued, not answered.
            doRequest(mRequestUrl, mRequestType, mRequestParameters);
        }
        catch(Exception e)
        {
            // Any exception while building or queuing maps to false, for example a null context
            // when the shared queue is first created.
            return false;
        }
        return true;
    }

    @Override
    protected void onPostExecute(final Boolean result)
    {
        super.onPostExecute(result);
        // a request queued ends with its response or failure, below
        if(mListener != null && !result)
        {
            // Reached only when doInBackground failed; with true, the Volley callbacks call
            // onPostExecute, and a call here too would report the end twice.
            mListener.onPostExecute();
        }
    }

    @Override
    protected void onCancelled()
    {
        super.onCancelled();
        if(mListener != null)
        {
            mListener.onTaskCancelled();
        }
    }

    private void doRequest(final String url, final int methodType, final Map<String, String> requestParams)
    {
        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(methodType, url,
            new Response.Listener<String>()
            {
                @Override
                public void onResponse(String response)
                {
                    if(mListener != null)
                    {
                        // The response is handed over before onPostExecute, so the listener has
                        // handled it by the time it learns the request ended; the boolean
                        // processResponse returns is ignored.
                        mListener.processResponse(response);
                        mListener.onPostExecute();
                    }
                }
            }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Log.d(LOG_TAG, "Error.Response", error);
                if(mListener != null)
                {
                    // Failure is followed by onPostExecute, as a response is, so the listener
                    // always gets one end signal per queued request.
                    mListener.onFailure(error);
                    mListener.onPostExecute();
                }

            }
        })
        {
            @Override
            protected Map<String, String> getParams()
            {
                // Volley reads this map to build the body of requests that carry one; it is the
                // constructor's map, returned as is.
                return requestParams;
            }
        };
        addToRequestQueue(stringRequest);
    }

    private <T> void addToRequestQueue(Request<T> req)
    {
        // Requests with the same tag can be cancelled together through the queue's cancelAll.
        req.setTag(mRequestTag);
        req.setRetryPolicy(new DefaultRetryPolicy(REQUEST_SOCKET_TIMEOUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Lazy creation is locked on the class so two tasks queuing at once create only one queue;
        // building it from the application context keeps the static queue from holding on to an
        // activity.
        synchronized(AsyncRequestTask.class)
        {
            if(sRequestQueue == null)
            {
                sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
            }
        }
        sRequestQueue.add(req);
    }
}
