/*
 * Holds one seva entry as three strings: an id, a name and a time slot. Both spinner adapters
 * treat the id "0" as a header entry, and only SevaNameTimeSlotAdapter shows the slot.
 */
package com.dalvolia.models;

public class SevaNamesModel {
    String sevaId, sevaName, timeSlot;

    public String getSevaId() {
        return sevaId;
    }

    public String getSevaName() {
        return sevaName;
    }

    public String getTimeSlot() {
        return timeSlot;
    }

    public void setSevaId(String sevaId) {
        this.sevaId = sevaId;
    }

    public void setSevaName(String sevaName) {
        this.sevaName = sevaName;
    }

    public void setTimeSlot(String timeSlot) {
        this.timeSlot = timeSlot;
    }
}
