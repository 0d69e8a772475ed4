/*
 * Receives every HTTP response RestCalls gets, along with the request URL, which tells it which
 * endpoint answered.
 */
package com.dalvolia.rest;

import retrofit2.Response;

public interface RetrofitResponseListener {
    public void onRetrofitResponseGet(
            Response<Object> response,
            String requestUrl);
}
