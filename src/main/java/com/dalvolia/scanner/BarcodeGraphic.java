/*
 * Keeps the last barcode passed to updateItem and, on each overlay draw, outlines its bounding box
 * in green, scaled from preview-frame coordinates by the inherited translate methods. updateItem
 * may run off the UI thread, so the field is volatile and postInvalidate asks for a redraw.
 */
package com.dalvolia.scanner;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.google.android.gms.vision.barcode.Barcode;

/**
 * Draws the box of a tracked barcode on the overlay.
 */
public class BarcodeGraphic extends GraphicOverlay.Graphic {
    private final Paint boxPaint;
    private volatile Barcode barcode;

    public BarcodeGraphic(GraphicOverlay overlay) {
        super(overlay);
        boxPaint = new Paint();
        boxPaint.setColor(Color.GREEN);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(4.0f);
    }

    /** Shows the barcode as it was last seen. */
    public void updateItem(Barcode barcode) {
        this.barcode = barcode;
        postInvalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // Reads the field once, so a barcode swapped in during the draw cannot give a box from two
        // barcodes.
        Barcode current = barcode;
        if (current == null) {
            return;
        }
        Rect box = current.getBoundingBox();
        canvas.drawRect(translateX(box.left), translateY(box.top),
                translateX(box.right), translateY(box.bottom), boxPaint);
    }
}
