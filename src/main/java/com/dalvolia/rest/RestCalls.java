/*
 * Starts the app's HTTP requests and hands their results back to the screen that created this
 * object. Each public method shows an optional progress dialog, gets the RetroApis service through
 * api(), which goes through RestClient.getClient, and enqueues one asynchronous call. On any HTTP
 * response the dialog is dismissed, and the response goes to the RetrofitResponseListener together
 * with its request URL. On a network or conversion failure the dialog is dismissed and the error
 * is only logged, so the listener hears nothing. With no connection the method returns after api()
 * has dismissed the dialog.
 */
package com.dalvolia.rest;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class RestCalls {
    private static final String TAG = "RestCalls";
    private Context context;
    /**
     * Fixed at construction, this flag decides both whether the dialog is shown and whether
     * dismissal touches it, which keeps the two in step.
     */
    private boolean isProgressVisible;
    /**
     * Holds only the most recently shown dialog.
     */
    private ProgressDialog progressDialog;
    private RetrofitResponseListener mListener;

    public RestCalls(Context context, boolean isProgressVisible) {
        this.context = context;
        this.isProgressVisible = isProgressVisible;
        // The constructor's context must implement RetrofitResponseListener, or this cast throws
        // ClassCastException; this one listener receives the responses of every call made through
        // this instance.
        mListener = (RetrofitResponseListener) context;
    }

    private void showProgressDialog() {
        if (isProgressVisible) {
            progressDialog = new ProgressDialog(context);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On Lollipop and later the dialog uses the platform's Material light alert theme;
                // older versions use the default theme.
                progressDialog = new ProgressDialog(context, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                progressDialog = new ProgressDialog(context);
            }

            progressDialog.setMessage("Loading");
            progressDialog.show();
            // Because the dialog is not cancelable, back presses and outside taps leave it up
            // until dismissProgressDialog runs.
            progressDialog.setCancelable(false);
        }
    }

    private void dismissProgressDialog() {
        if (isProgressVisible) {
            // When the flag is set, showProgressDialog has already created this dialog earlier in
            // the same request method, so it is non-null here.
            progressDialog.dismiss();
        }
    }

    /**
     * The API, or null when there is no connection; getClient has then shown the alert, and the
     * progress dialog is dismissed here.
     */
    private RetroApis api(Context context) {
        Retrofit client = RestClient.getClient(context);
        if (client == null) {
            dismissProgressDialog();
            return null;
        }
        return client.create(RetroApis.class);
    }

    public void sevaTypeApi(Context context, String date) {

        showProgressDialog();

        RetroApis apiservice = api(context);
        if (apiservice == null) {
            return;
        }
        // Retrofit on Android delivers onResponse and onFailure on the main thread, so the dialog
        // and the listener can touch views directly.
        Call<Object> call = apiservice.SevaTypeseApi(date);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // onResponse also runs for error statuses, where the body is null, so the listener
                // has to check the response before reading it.
                dismissProgressDialog();
                Log.e(TAG, "onResponse: " + response.body());

                // Passing the URL lets one listener tell which endpoint answered, by its path.
                mListener.onRetrofitResponseGet(response, call.request().url().toString());
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // The listener is not called on failure, so the screen is not told; only the log
                // holds the cause.
                dismissProgressDialog();
                Log.e(TAG, "onFailure: " + t.getMessage());
            }
        });

    }

    /**
     * The three arguments are sent as the TraxID, SevaId and SevaDate query values.
     */
    public void barCodeApi(Context context, String tranxId, String sevaId, String sevaDate) {

        showProgressDialog();
        RetroApis apiservice = api(context);
        if (apiservice == null) {
            return;
        }
        Call<Object> call = apiservice.BarCodeApi(tranxId, sevaId, sevaDate);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                dismissProgressDialog();
                Log.e(TAG, "onResponse: " + response.body());

                mListener.onRetrofitResponseGet(response, call.request().url().toString());
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                dismissProgressDialog();
                Log.e(TAG, "onFailure: " + t.getMessage());
            }
        });

    }

    public void sevaIdTypeApi(Context context) {

        showProgressDialog();
        RetroApis apiservice = api(context);
        if (apiservice == null) {
            return;
        }
        // Takes no argument; the date query name is already fixed in the endpoint path.
        Call<Object> call = apiservice.SevaIdTypeApi();
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                dismissProgressDialog();
                Log.e(TAG, "onResponse: " + response.body());
                mListener.onRetrofitResponseGet(response, call.request().url().toString());
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                dismissProgressDialog();
                Log.e(TAG, "onFailure: " + t);
                Log.e(TAG, "onFailure: " + t.getLocalizedMessage());
            }
        });

    }

    public void reportsApi(Context context, String sevaid, String fromDate, String toDate) {

        showProgressDialog();
        RetroApis apiservice = api(context);
        if (apiservice == null) {
            return;
        }
        // The values are sent as the SevaId, FromDate and ToDate queries exactly as given; no date
        // formatting happens here.
        Call<Object> call = apiservice.ReportsApi(sevaid, fromDate, toDate);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                dismissProgressDialog();
                Log.e(TAG, "onResponse: " + response.body());
                mListener.onRetrofitResponseGet(response, call.request().url().toString());
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                dismissProgressDialog();
                Log.e(TAG, "onFailure: " + t);
                Log.e(TAG, "onFailure: " + t);
            }
        });


    }

    public void pobmBarcodeApi(Context context, String TraxId) {

        // The transaction id is appended to the constant, so "T1" yields a URL ending in
        // getTicketDetails/T1, and a null id appends the text "null". This full URL replaces the
        // base URL for the call, though RestClient's server setting can still rewrite its scheme,
        // host and port.
        String actualurl=WebApis.pobm_bar_code_api+TraxId;

        showProgressDialog();
        RetroApis apiservice = api(context);
        if (apiservice == null) {
            return;
        }
        Call<Object> call = apiservice.BarCodeApiPOBM(actualurl);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                dismissProgressDialog();
                Log.e(TAG, "onResponse: " + response.body());

                mListener.onRetrofitResponseGet(response, call.request().url().toString());
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                dismissProgressDialog();
                Log.e(TAG, "onFailure: " + t);
                Log.e(TAG, "onFailure: " + t.getLocalizedMessage());
            }
        });

    }


}
