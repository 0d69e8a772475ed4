/*
 * String constants used as keys, grouped into three nested interfaces: names of input parameters,
 * names of response fields, and lower-case field names of a barcode response. The code only
 * declares the text; nothing here reads or checks it.
 */
package com.dalvolia.utils;

public class AppStrings {


    /**
     * Interface fields are implicitly public, static and final, so each is read as
     * AppStrings.APisInputParams.KEY_... with no instance.
     */
    public interface  APisInputParams{

        String KEY_BAR_CODE_SevaId = "SevaId";
        String KEY_BAR_CODE_SevaDate = "SevaDate";
        String KEY_BAR_CODE_TraxID = "TraxID";

        String KEY_SEVA_DATE = "strSevaDate";
        String KEY_REPORTS_FromDate = "FromDate";
        String KEY_REPORTS_ToDate = "ToDate";
        /**
         * Holds the same text as KEY_BAR_CODE_SevaId and ApiRespponseParams.KEY_SEVA_ID, so all
         * three give one identical key.
         */
        String KEY_REPORTS_SevaId = "SevaId";

    }


    public interface  ApiRespponseParams{

        String KEY_SEVA_TimeSlot = "TimeSlot";
        String KEY_SEVA_ID = "SevaId";
        String KEY_SEVA_SevaName = "SevaName";


        String KEY_BARCODE_Name = "Name";
        String KEY_BARCODE_Address = "Address";
        String KEY_BARCODE_Phone_number = "Phone_number";
        String KEY_BARCODE_Status = "Status";

        String KEY_REPORTS_SevaDate = "SevaDate";
        String KEY_REPORTS_TotalTickets = "TotalTickets";
        String KEY_REPORTS_OnlineTickets = "OnlineTickets";
        String KEY_REPORTS_OfflineTickets = "OfflineTickets";
        String KEY_REPORTS_ScannedTickets = "ScannedTickets";

    }


    /**
     * Spelt in lower case with underscores, unlike the capitalised keys of the other two groups.
     */
    public interface  PobmBarcodeResponseParams{
        String KEY_status = "status";
        String KEY_seva_name ="seva_name";
        String KEY_seva_date ="seva_date";
        String KEY_seva_time ="seva_time";
        String KEY_ticket_number ="ticket_number";
        String KEY_transaction_id ="transaction_id";
        String KEY_pay_type ="pay_type";
        String KEY_pilgrim_name ="pilgrim_name";
        String KEY_pilgrim_contact ="pilgrim_contact";
        String KEY_paid_amount ="paid_amount";
        String KEY_ticket_details ="ticket_details";
        String KEY_message ="message";
    }

}
