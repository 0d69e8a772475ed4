/*
 * Stand-in for the Google Mobile Vision API's Barcode (play-services-vision is not served here):
 * one barcode found in a frame, its text and its corners in the frame. Only the members that the
 * app calls.
 */
package com.google.android.gms.vision.barcode;

import android.graphics.Point;
import android.graphics.Rect;

public class Barcode {

    /** The text that the barcode holds. */
    public String rawValue;

    /** The barcode's corners in the frame. */
    public Point[] cornerPoints;

    public Rect getBoundingBox() {
        Rect box = new Rect(cornerPoints[0].x, cornerPoints[0].y, cornerPoints[0].x, cornerPoints[0].y);
        for (Point point : cornerPoints) {
            box.union(point.x, point.y);
        }
        return box;
    }
}
