package com.dalvolia.scanner;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.dalvolia.activities.HomeActivity;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;

/**
 * Makes a tracker for each barcode that the camera sees. The tracker shows the barcode's box while
 * it is seen and, when it is first seen, sends its text as the local broadcast "Barcode_filter"
 * with the extra "Barcode", which HomeActivity waits for.
 */
public class BarcodeTrackerFactory implements MultiProcessor.Factory<Barcode> {
    private final GraphicOverlay<BarcodeGraphic> graphicOverlay;
    private final Context context;

    public BarcodeTrackerFactory(GraphicOverlay<BarcodeGraphic> graphicOverlay, Context context) {
        this.graphicOverlay = graphicOverlay;
        this.context = context;
    }

    @Override
    public Tracker<Barcode> create(Barcode barcode) {
        return new BarcodeTracker(new BarcodeGraphic(graphicOverlay));
    }

    private class BarcodeTracker extends Tracker<Barcode> {
        private final BarcodeGraphic graphic;

        BarcodeTracker(BarcodeGraphic graphic) {
            this.graphic = graphic;
        }

        @Override
        public void onNewItem(int id, Barcode item) {
            Intent intent = new Intent("Barcode_filter");
            intent.putExtra(HomeActivity.BarcodeObject, item.rawValue);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

        @Override
        public void onUpdate(Detector.Detections<Barcode> detections, Barcode item) {
            graphicOverlay.add(graphic);
            graphic.updateItem(item);
        }

        @Override
        public void onDone() {
            graphicOverlay.remove(graphic);
        }
    }
}
