/*
 * Holds the service address constants as interface fields, which are implicitly static and final.
 * RetroApis uses them inside annotations, which Java allows only for compile-time constants.
 */
package com.dalvolia.rest;

public interface WebApis {
    /**
     * Retrofit requires a base URL ending in "/". The endpoint constants are absolute, so requests
     * take their host from them, and RestClient may replace the scheme, host and port when each
     * request is sent.
     */
    public static final String BaseUrl = "http://203.0.113.10:8999/api/Seva/";

    public static final String bar_code_api = "http://203.0.113.10:8999/api/Seva/GetInfromationByBarCode";
    public static final String seva_types_api = "http://203.0.113.10:8999/api/Seva/GetTypeOfSevasAndTimings";
    public static final String seva_types_api_without_date = "http://203.0.113.10:8999/api/Seva/GetTypeOfSevasAndTimings" + "?strSevaDate";
    public static final String reports_api = "http://203.0.113.10:8999/api/Seva/GetReports";

    public static final String pobm_bar_code_api = " http://release.vendor.example/smbm/mobapp/v1/getTicketDetails/";
    public static final String pobm_reports_api = " http://release.vendor.example/smbm/mobapp/v1/GetReports/";
    public static final String pobm_header = "Authorization:YOUR_API_KEY";

    public static final String header = "Content-Type: application/x-www-form-urlencoded";
}
