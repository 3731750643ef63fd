/*
 * Scans a QR code from the live camera preview to open that vehicle's details. When the surface
 * exists, startPreview opens the camera and has every preview frame sent to onPreviewFrame. The
 * first frame that decodes releases the camera and starts CarDetailsActivity. releaseCamera resets
 * the camera and previewing fields, and the scan button restarts the preview only while previewing
 * is false.
 */
package de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.qr_scanner;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.CarDetailsActivity;
import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.R;

import java.io.IOException;

/**
 * QR-Scanner: zeigt die Kameravorschau und liest den QR-Code jedes Vorschaubildes. Der Code
 * enthält die Fahrzeug-ID; nach dem Scan werden die Details dieses Fahrzeugs geöffnet.
 */
public class CameraTestActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private Camera camera;
	private SurfaceHolder holder;
	private TextView scanText;
	private boolean previewing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android refuses window features once content is
		// set. The custom title can only be installed afterwards, and only if the request was
		// granted.
		boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.main_camera);
		if (customTitleSupported) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title2);
		}

		SurfaceView preview = new SurfaceView(this);
		((FrameLayout) findViewById(R.id.cameraPreview)).addView(preview);
		holder = preview.getHolder();
		holder.addCallback(this);
		// Older platform versions need push buffers for a camera preview surface; newer ones
		// ignore this call.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		scanText = (TextView) findViewById(R.id.scanText);
		Button scanButton = (Button) findViewById(R.id.ScanButton);
		scanButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// While previewing, the camera is already held, so the button only acts after a
				// scan or a pause has released it.
				if (!previewing) {
					scanText.setText("Scannen...");
					startPreview();
				}
			}
		});
	}

	private void startPreview() {
		// If setPreviewDisplay throws, the camera stays open with previewing false. releaseCamera
		// still frees it, because it checks only the camera field.
		camera = Camera.open();
		try {
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
			previewing = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void releaseCamera() {
		if (camera != null) {
			// The callback is removed before stopPreview so no frame reaches onPreviewFrame after
			// the release. Nulling camera makes repeated calls from onPause and surfaceDestroyed
			// do nothing.
			previewing = false;
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void onPreviewFrame(byte[] data, Camera camera) {
		// In the default NV21 preview format, the first width times height bytes are the luminance
		// plane. PlanarYUVLuminanceSource reads that plane whole, with no crop and no mirroring.
		Camera.Size size = camera.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		String carId;
		try {
			// HybridBinarizer reduces the luminance to black and white. A frame with no readable
			// code throws ReaderException and returns, so the preview keeps running for the next
			// frame.
			carId = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText().trim();
		} catch (ReaderException e) {
			// kein Code in diesem Bild
			return;
		}
		scanText.setText("Fahrzeug: " + carId);
		// The camera is released before the next activity starts, so no later frame can decode the
		// same code and open the details a second time.
		releaseCamera();

		Intent intent = new Intent(this, CarDetailsActivity.class);
		// The details screen gets a list holding only this id, at position 0, together with the
		// qrscanner flag.
		intent.putExtra("carId", carId);
		intent.putExtra("listCarIds", carId);
		intent.putExtra("listPosition", 0);
		intent.putExtra("qrscanner", true);
		startActivity(intent);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// The camera can only draw into the holder once the surface exists, so the preview starts
		// here and not in onCreate.
		startPreview();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// die Vorschau startet in surfaceCreated
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseCamera();
	}

	@Override
	protected void onPause() {
		super.onPause();
		releaseCamera();
	}
}
