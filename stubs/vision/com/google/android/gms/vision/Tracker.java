/*
 * Stand-in for the Google Mobile Vision API's Tracker (play-services-vision is not served here):
 * follows one item from the frame it is first seen in until it is gone. Only the members that the
 * app calls.
 */
package com.google.android.gms.vision;

public abstract class Tracker<T> {

    /** The item is seen for the first time. */
    public void onNewItem(int id, T item) {
    }

    /** The item is seen in a frame, the first one included. */
    public void onUpdate(Detector.Detections<T> detections, T item) {
    }

    /** The item is no longer seen. */
    public void onDone() {
    }
}
