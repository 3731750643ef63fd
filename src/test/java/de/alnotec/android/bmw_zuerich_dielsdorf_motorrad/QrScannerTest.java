package de.alnotec.android.bmw_zuerich_dielsdorf_motorrad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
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
        for (SurfaceHolder.Callback callback : ((org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Camera camera = ReflectionHelpers.getField(scanner, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();

        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        shadowOf(camera).invokePreviewCallback(frame);
        assertNull(shadowOf(scanner).getNextStartedActivity());
        assertTrue(shadowOf(camera).isPreviewing());

        BitMatrix code = new QRCodeWriter().encode("4711", BarcodeFormat.QR_CODE, 200, 200);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                frame[(y + 20) * size.width + x + 20] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);

        assertTrue(shadowOf(camera).isReleased());
        assertEquals("Fahrzeug: 4711", ((TextView) scanner.findViewById(R.id.scanText)).getText().toString());
        Intent details = shadowOf(scanner).getNextStartedActivity();
        assertEquals(CarDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("4711", details.getStringExtra("carId"));
        assertEquals("4711", details.getStringExtra("listCarIds"));
        assertEquals(0, details.getIntExtra("listPosition", -1));
        assertTrue(details.getBooleanExtra("qrscanner", false));
    }
}
