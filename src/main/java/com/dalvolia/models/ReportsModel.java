/*
 * Holds one report row as strings, kept exactly as they are set with no parsing: the seva date and
 * the scanned, total, online and offline ticket counts. ReportsAdapter reads only the date, the
 * total and the scanned values.
 */
package com.dalvolia.models;

public class ReportsModel {
    /**
     * Any field never set stays null; ReportsAdapter needs the total and scanned counts set before
     * a row is bound.
     */
    String sevadate,scannedTickets,totaltickets,OnlineTickets,OfflineTickets;

    public void setSevadate(String sevadate) {
        this.sevadate = sevadate;
    }

    public void setScannedTickets(String scannedTickets) {
        this.scannedTickets = scannedTickets;
    }

    public void setTotaltickets(String totaltickets) {
        this.totaltickets = totaltickets;
    }
    public void setOnlineTickets(String onlineTickets) {
        OnlineTickets = onlineTickets;
    }

    public void setOfflineTickets(String offlineTickets) {
        OfflineTickets = offlineTickets;
    }


    public String getOfflineTickets() {
        return OfflineTickets;
    }

    public String getSevadate() {

        return sevadate;
    }

    public String getTotaltickets() {
        return totaltickets;
    }

    public String getScannedTickets() {
        return scannedTickets;
    }

    public String getOnlineTickets() {
        return OnlineTickets;
    }
}
