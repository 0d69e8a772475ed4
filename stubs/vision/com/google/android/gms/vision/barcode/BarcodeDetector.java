/*
 * Stand-in for the Google Mobile Vision API's BarcodeDetector (play-services-vision is not served
 * here, and its detection needs Google Play services on the device). It decodes each frame's grey
 * levels with ZXing core, also turned a quarter, so that a barcode held across the camera is read
 * too. Only the members that the app calls.
 */
package com.google.android.gms.vision.barcode;

import android.content.Context;
import android.graphics.Point;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;

import java.nio.ByteBuffer;

public class BarcodeDetector extends Detector<Barcode> {

    private final MultiFormatReader reader = new MultiFormatReader();

    private BarcodeDetector() {
    }

    /** Decoding is done by ZXing core, which runs on any device: the detector always can. */
    public boolean isOperational() {
        return true;
    }

    /** The barcode in the frame, under an id that its text gives, so one barcode keeps its id. */
    @Override
    public SparseArray<Barcode> detect(Frame frame) {
        ByteBuffer buffer = frame.getGrayscaleImageData().duplicate();
        int width = frame.getMetadata().getWidth();
        int height = frame.getMetadata().getHeight();
        byte[] grey = new byte[width * height];
        buffer.rewind();
        buffer.get(grey);

        SparseArray<Barcode> found = new SparseArray<>();
        Barcode barcode = decode(grey, width, height, false);
        if (barcode == null) {
            barcode = decode(quarterTurn(grey, width, height), height, width, true);
        }
        if (barcode != null) {
            found.put(barcode.rawValue.hashCode(), barcode);
        }
        return found;
    }

    /** Null when no barcode is read. Corners of a turned image are given in the frame's own axes. */
    private synchronized Barcode decode(byte[] grey, int width, int height, boolean turned) {
        PlanarYUVLuminanceSource source =
                new PlanarYUVLuminanceSource(grey, width, height, 0, 0, width, height, false);
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            ResultPoint[] points = result.getResultPoints();
            Barcode barcode = new Barcode();
            barcode.rawValue = result.getText();
            barcode.cornerPoints = new Point[points.length];
            for (int i = 0; i < points.length; i++) {
                int x = (int) points[i].getX();
                int y = (int) points[i].getY();
                // a point (x, y) of the turned image, whose width is the frame's height, stands at
                // (y, width - 1 - x) of the frame
                barcode.cornerPoints[i] = turned ? new Point(y, width - 1 - x) : new Point(x, y);
            }
            return barcode.cornerPoints.length > 0 ? barcode : null;
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    /** The image turned a quarter clockwise: height wide and width high. */
    private static byte[] quarterTurn(byte[] grey, int width, int height) {
        byte[] turned = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                turned[x * height + (height - 1 - y)] = grey[y * width + x];
            }
        }
        return turned;
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public BarcodeDetector build() {
            return new BarcodeDetector();
        }
    }
}
