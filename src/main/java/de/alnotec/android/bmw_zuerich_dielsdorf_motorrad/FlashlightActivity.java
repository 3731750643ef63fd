/*
 * Turns on the camera flash as a torch while this screen is shown. onCreate registers for surface
 * callbacks. surfaceCreated opens the camera, binds its preview to the surface, sets torch mode
 * and starts the preview, and the light stays on while the preview runs. Going back stops and
 * releases the camera, and so does the surface being destroyed.
 */
package de.alnotec.android.bmw_zuerich_dielsdorf_motorrad;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;

import java.io.IOException;

public class FlashlightActivity extends Activity implements SurfaceHolder.Callback {

    private Camera camera;

    private Camera.Parameters p;
    boolean fromFlashlight = false;
    private Camera mycam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // custom title
        boolean titleCheck = this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.flashlight);
        if (titleCheck)
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title2);

        SurfaceView cameraSurface = (SurfaceView) findViewById(R.id.cpPrieview);
        SurfaceHolder holder = cameraSurface.getHolder();
        holder.addCallback(this);
        // Push buffers let the camera draw its preview into this surface on older platform
        // versions.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Stopping the preview turns the torch off before the camera is released.
        camera.stopPreview();
        camera.release();
        fromFlashlight = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // camera starts in surfaceCreated
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Camera.open without an argument opens the first back-facing camera.
        camera = Camera.open();
        try {
            camera.setPreviewDisplay(holder);
            p = camera.getParameters();
            // Torch mode keeps the flash lit continuously while the preview runs.
            p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(p);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        camera.release();
    }
}
