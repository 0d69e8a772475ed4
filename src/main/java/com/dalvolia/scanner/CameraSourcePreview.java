/*
 * Hosts one SurfaceView over the whole group and opens the CameraSource only when a start has been
 * requested and the surface exists. start and surfaceCreated both call startIfReady, so whichever
 * comes second opens the camera. Once the camera starts, the overlay gets the chosen preview size
 * and is emptied. stop drops a pending request and closes the camera; release also frees the
 * detector and forgets the source.
 */
package com.dalvolia.scanner;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;

/**
 * Shows a CameraSource's preview on a SurfaceView of its own. The camera starts once both the start
 * is asked for and the surface exists, whichever comes last.
 */
public class CameraSourcePreview extends ViewGroup {
    private static final String TAG = "CameraSourcePreview";

    private final SurfaceView surfaceView;
    /**
     * Set by start and cleared once the camera has started or stop is called, so a request made
     * before the surface exists waits for it.
     */
    private boolean startRequested;
    private boolean surfaceAvailable;
    private CameraSource cameraSource;
    private GraphicOverlay overlay;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceCallback());
        addView(surfaceView);
    }

    public void start(CameraSource cameraSource, GraphicOverlay overlay) throws IOException {
        this.cameraSource = cameraSource;
        this.overlay = overlay;
        startRequested = true;
        startIfReady();
    }

    public void stop() {
        startRequested = false;
        if (cameraSource != null) {
            cameraSource.stop();
        }
    }

    /** True from start until stop: the camera is open, or opens once the surface exists. */
    public boolean isScanning() {
        return startRequested || cameraSource != null && cameraSource.isOpen();
    }

    public void release() {
        if (cameraSource != null) {
            cameraSource.release();
            cameraSource = null;
        }
    }

    private void startIfReady() throws IOException {
        if (startRequested && surfaceAvailable) {
            cameraSource.start(surfaceView.getHolder());
            if (overlay != null) {
                Camera.Size size = cameraSource.getPreviewSize();
                // Graphics give positions in preview-frame pixels, so the overlay needs this size
                // to scale them; the size is set here because cameraSource.start has just run.
                overlay.setCameraInfo(size.width, size.height);
                overlay.clear();
            }
            // Cleared only after start returns; if start throws, the request stays and the next
            // surfaceCreated tries again.
            startRequested = false;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every child is laid out from the group's own origin over its full width and height.
            child.layout(0, 0, right - left, bottom - top);
        }
    }

    private class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            surfaceAvailable = true;
            try {
                startIfReady();
            } catch (IOException e) {
                Log.e(TAG, "Could not start camera source.", e);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Only marks the surface gone; closing the camera is left to stop.
            surfaceAvailable = false;
        }
    }
}
