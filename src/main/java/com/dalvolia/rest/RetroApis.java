/*
 * Declares the Retrofit service behind RestCalls: four GET endpoints taken from WebApis constants
 * with their query names, and one whose full URL is passed in at call time. Every method returns
 * Call<Object>, so Gson yields generic maps, lists, strings, doubles and booleans that the
 * listener has to walk.
 */
package com.dalvolia.rest;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface RetroApis {

    //    seva_types_api

    @Headers("Content-Type: application/x-www-form-urlencoded")
    @GET(WebApis.seva_types_api)
    Call<Object> SevaTypeseApi(
            @Query("strSevaDate") String sevaDate
    );

    //    bar_code_api

    @Headers("Content-Type: application/x-www-form-urlencoded")
    @GET(WebApis.bar_code_api)
    Call<Object> BarCodeApi(
            @Query("TraxID") String tranx_id,
            @Query("SevaId") String sevaId,
            @Query("SevaDate") String sevaDate

    );

    //    seva_types_api_without_date

    @Headers("Content-Type: application/x-www-form-urlencoded")
    @GET(WebApis.seva_types_api_without_date)
    Call<Object> SevaIdTypeApi();

    //    reports_api

    @Headers("Content-Type: application/x-www-form-urlencoded")
    @GET(WebApis.reports_api)
    Call<Object> ReportsApi(
            @Query("SevaId") String sevaId,
            @Query("FromDate") String fromdate,
            @Query("ToDate") String todate


    );

     //    pobm_bar_code_api

    @Headers(WebApis.pobm_header)
    @GET
    Call<Object> BarCodeApiPOBM(
            @Url String Urls
    );

}
