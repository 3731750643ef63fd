/*
 * Drives the QR scanner from the main menu under Robolectric and checks that only a frame holding
 * a code opens the car it names. Firing the preview surface's callbacks makes the scanner open its
 * camera, and frames are then fed through the shadow camera's preview callback. A blank frame must
 * start nothing and keep the preview running. A frame with a drawn code must release the camera,
 * show the vehicle number and open the car details flagged as coming from the scanner. Those
 * details then load the car and report the page view to the webservice replacement.
 */
package de.alnotec.android.bmw_zuerich_dielsdorf_motorrad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.qr_scanner.CameraTestActivity;

public class QrScannerTest extends AppTest {

    @Test
    public void scannedVehicleCodeOpensItsDetails() throws Exception {
        MenuActivity menu = startToMenu();
        menu.findViewById(R.id.tableRow3_qrCodeScanner).performClick();
        CameraTestActivity scanner = (CameraTestActivity) next(menu);
        SurfaceView preview = (SurfaceView) ((ViewGroup) scanner.findViewById(R.id.cameraPreview)).getChildAt(0);
        SurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // Robolectric never creates the surface by itself, so calling surfaceCreated on every
        // registered callback is what makes the scanner open its camera; the camera field read
        // next is only set after this loop.
        for (SurfaceHolder.Callback callback : ((org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Camera camera = ReflectionHelpers.getField(scanner, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();

        // Sized as a YUV 4:2:0 preview frame, a full luma plane plus half as many chroma bytes;
        // for example 640x480 gives 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // All bytes at 255 give a uniformly white luma plane, so the decoder finds no code and the
        // scanner must keep previewing.
        Arrays.fill(frame, (byte) 255);
        shadowOf(camera).invokePreviewCallback(frame);
        assertNull(shadowOf(scanner).getNextStartedActivity());
        assertTrue(shadowOf(camera).isPreviewing());

        // The 200x200 matrix includes the code's white quiet zone, so it can be pasted onto the
        // white frame as it is.
        BitMatrix code = new QRCodeWriter().encode("4701", BarcodeFormat.QR_CODE, 200, 200);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                // Only the luma plane (the first width*height bytes) is written, with the code
                // shifted by 20 pixels on both axes: module (x, y) lands at index (y+20)*width +
                // x+20. This needs a preview of at least 220x220; set modules become black, the
                // rest white.
                frame[(y + 20) * size.width + x + 20] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);

        // Release comes first, so a second decode from later frames cannot start the details
        // twice.
        assertTrue(shadowOf(camera).isReleased());
        assertEquals("Fahrzeug: 4701", ((TextView) scanner.findViewById(R.id.scanText)).getText().toString());
        CarDetailsActivity details = (CarDetailsActivity) next(scanner);
        assertTrue(details.getIntent().getBooleanExtra("qrscanner", false));
        // The details fill their fields after an asynchronous load, so this polls instead of
        // asserting once.
        waitUntil(() -> ((TextView) details.findViewById(R.id.tv2_carDetails_fahrzeugnummer)).getText().toString().equals("M-4701"));
        assertEquals(View.GONE, details.findViewById(R.id.icon_arrow_up).getVisibility());
        waitUntil(() -> webservice.trackingLog().stream().anyMatch(
                entry -> "Seitenaufruf- QR-Scanner/Detailansicht".equals(entry.get("action_name"))));
    }
}
