/*
 * Base screen for barcode scanning: it opens the camera in onResume, asks for one preview frame at
 * a time and decodes it on a decode thread that lives from onResume to onPause. Results return to
 * the main thread through captureHandler, which on success hands the text to scanResult and from
 * there to the subclass's searchProduct, and on failure asks for the next frame. The camera,
 * decodeHandler and scanning flag are shared by these steps; onPause clears all three, so late
 * frames and late results are dropped. A subclass restarts scanning by calling startScan once it
 * has handled a code.
 */
package com.team.android.cwdc.scancode;

import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.lorvatro.android.base.common.ProgressBarUtils;
import com.lorvatro.android.base.common.UIHelper;
import com.lorvatro.android.base.ui.BaseActivity;
import com.team.android.scan.R;
import com.team.android.scan.utils.Constant;
import com.team.android.scan.zxing.ScanListener;

import java.io.IOException;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

/**
 * 扫码界面的基类：摄像头预览，解码预览帧，解出的条码交给子类的searchProduct。
 * The camera is the device's own android.hardware.Camera: each frame is asked for with a one-shot
 * preview callback, decoded by ZXing on a worker thread, and the result comes back to the main
 * thread as a decode_succeeded / decode_failed message. After a code is found no further frame
 * is taken until startScan() is called (or the screen is resumed). The "ScanMode" extra picks the
 * formats: 0x100 one-dimensional barcodes, 0x200 QR codes, 0x300 (the default) both.
 */
public abstract class CommonScanActivity extends BaseActivity implements ScanListener, SurfaceHolder.Callback {

	private SurfaceView capturePreview;
	private TextView scanHint;
	private RadioGroup navTabs;

	/**
	 * Set and cleared by the surface callbacks; tells openCamera whether a display can be attached
	 * yet.
	 */
	private boolean hasSurface;
	private Camera camera;
	/**
	 * Read in openCamera; its width and height travel with every frame to the decode thread.
	 */
	private Camera.Size previewSize;
	/**
	 * True while a frame is asked for or being decoded.
	 */
	private boolean scanning;
	/**
	 * Handler of the current decode thread, created anew in onResume and null after onPause.
	 */
	private Handler decodeHandler;
	/**
	 * Built once in onCreate and used by every decode thread, which is why decode(source) locks on
	 * it.
	 */
	private MultiFormatReader multiFormatReader;

	/**
	 * Results of the decode thread, on the main thread.
	 */
	private final Handler captureHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message message) {
			if (camera == null) {
				// The screen was paused while the frame was decoded.
				return;
			}
			switch (message.what) {
			case R.id.decode_succeeded:
				// The flag is cleared before the result is handed on, so a startScan call made
				// from inside searchProduct is not ignored.
				scanning = false;
				scanResult((Result) message.obj, null);
				break;
			case R.id.decode_failed:
				// No code in this frame: ask for the next one straight away; scanning stays true.
				camera.setOneShotPreviewCallback(previewCallback);
				break;
			default:
				break;
			}
		}
	};

	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			// Both checks drop a frame that arrives after onPause or before the camera parameters
			// were read; arg1 is the width and arg2 the height.
			if (decodeHandler != null && previewSize != null) {
				decodeHandler.obtainMessage(R.id.decode, previewSize.width, previewSize.height, data).sendToTarget();
			}
		}
	};

	/**
	 * 扫到条码后调用，在主线程；查找结束后调用dismissProgress
	 */
	public abstract void searchProduct(String barCode);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_code);
		initActionBar();
		capturePreview = (SurfaceView) findViewById(R.id.capture_preview);
		scanHint = (TextView) findViewById(R.id.scan_hint);
		navTabs = (RadioGroup) findViewById(com.team.android.cwdc.R.id.nav_tabs);

		int scanMode = getIntent().getIntExtra(Constant.REQUEST_SCAN_MODE, Constant.REQUEST_SCAN_MODE_ALL_MODE);
		Set<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
		// The two mode bits are tested separately, so 0x300 passes both tests and gets the
		// one-dimensional formats plus QR_CODE.
		if ((scanMode & Constant.REQUEST_SCAN_MODE_BARCODE_MODE) != 0) {
			formats.addAll(EnumSet.of(BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13,
					BarcodeFormat.EAN_8, BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED, BarcodeFormat.CODE_39,
					BarcodeFormat.CODE_93, BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.CODABAR));
		}
		if ((scanMode & Constant.REQUEST_SCAN_MODE_QRCODE_MODE) != 0) {
			formats.add(BarcodeFormat.QR_CODE);
		}
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
		multiFormatReader = new MultiFormatReader();
		multiFormatReader.setHints(hints);

		// Exact comparison: any mode other than the two single ones, including the default, shows
		// the all-codes hint.
		if (scanMode == Constant.REQUEST_SCAN_MODE_BARCODE_MODE) {
			scanHint.setText(R.string.scan_barcode_hint);
		} else if (scanMode == Constant.REQUEST_SCAN_MODE_QRCODE_MODE) {
			scanHint.setText(R.string.scan_qrcode_hint);
		} else {
			scanHint.setText(R.string.scan_allcode_hint);
		}

		// surfaceCreated may come before or after the camera opens; hasSurface and the camera null
		// check cover both orders.
		capturePreview.getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new thread on each resume, because onPause ends the previous one with the quit
		// message.
		HandlerThread decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message message) {
				switch (message.what) {
				case R.id.decode:
					decode((byte[]) message.obj, message.arg1, message.arg2);
					break;
				case R.id.quit:
					Looper.myLooper().quit();
					break;
				default:
					break;
				}
			}
		};
		openCamera();
		// If openCamera failed, camera is null and startScan does nothing.
		startScan();
	}

	@Override
	protected void onPause() {
		// Pending frames are removed before the quit message is queued, so the thread ends without
		// decoding stale frames; a frame already being decoded still finishes.
		decodeHandler.removeMessages(R.id.decode);
		decodeHandler.obtainMessage(R.id.quit).sendToTarget();
		// With this null, previewCallback drops any frame the camera still delivers.
		decodeHandler = null;
		// Removes results already queued; a result posted later is dropped by the camera null
		// check in captureHandler.
		captureHandler.removeCallbacksAndMessages(null);
		// Cleared so that startScan in the next onResume asks for a frame again.
		scanning = false;
		if (camera != null) {
			// The one-shot callback is removed before the camera is released.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	private void openCamera() {
		try {
			// Camera.open() returns null when the device has no back-facing camera, which the next
			// check turns into an error.
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no back-facing camera");
			}
			Camera.Parameters parameters = camera.getParameters();
			// Continuous focus is set only where the camera lists it; otherwise the camera keeps
			// its default focus mode.
			if (parameters.getSupportedFocusModes() != null
					&& parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(parameters);
			}
			previewSize = parameters.getPreviewSize();
			// A back camera's sensor lies turned by 90 degrees against the screen held upright.
			int rotation = getWindowManager().getDefaultDisplay().getRotation();
			// getRotation() gives 0 to 3 for quarter turns: 0 gives 90, 1 gives (90-90+360)%360 =
			// 0, 3 gives (90-270+360)%360 = 180; adding 360 keeps the value non-negative before
			// the modulo.
			camera.setDisplayOrientation((90 - rotation * 90 + 360) % 360);
			// Without a surface the preview starts with no display, and surfaceCreated attaches
			// the holder later.
			if (hasSurface) {
				camera.setPreviewDisplay(capturePreview.getHolder());
			}
			camera.startPreview();
		} catch (Exception e) {
			// The camera is released on any failure, so it is not held; with camera null,
			// startScan and captureHandler do nothing.
			if (camera != null) {
				camera.release();
				camera = null;
			}
			scanError(e);
		}
	}

	/**
	 * Runs on the decode thread. The frame is NV21 from the camera, whose first width*height bytes
	 * are the luminance. The picture is tried as the sensor gives it, then turned by 90 degrees, so
	 * a barcode is read whether the phone is held upright or on its side.
	 */
	private void decode(byte[] data, int width, int height) {
		// The crop covers the whole frame; the last argument false means the image is not mirrored
		// horizontally.
		Result rawResult = decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false));
		if (rawResult == null) {
			byte[] turned = new byte[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Pixel (x, y) goes to row x, column height-1-y of an image height pixels
					// wide, a clockwise quarter turn; with width 4 and height 3, (0,0) lands at
					// index 2, the top-right corner.
					turned[x * height + height - y - 1] = data[y * width + x];
				}
			}
			// The turned buffer's width and height are swapped.
			rawResult = decode(new PlanarYUVLuminanceSource(turned, height, width, 0, 0, height, width, false));
		}
		if (rawResult != null) {
			captureHandler.obtainMessage(R.id.decode_succeeded, rawResult).sendToTarget();
		} else {
			// Failure is posted too, since that message is what asks the camera for the next
			// frame.
			captureHandler.obtainMessage(R.id.decode_failed).sendToTarget();
		}
	}

	private Result decode(PlanarYUVLuminanceSource source) {
		// The decode thread of an earlier resume may still be finishing its frame.
		synchronized (multiFormatReader) {
			try {
				return multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			} catch (ReaderException re) {
				// ReaderException covers no code found as well as a failed checksum or format;
				// both count as no result in this orientation.
				return null;
			} finally {
				// Clears the reader's state so the next frame starts fresh.
				multiFormatReader.reset();
			}
		}
	}

	/**
	 * 继续扫码：取下一帧来解码
	 */
	public void startScan() {
		// Repeated calls while a frame is pending add no second callback, and without a camera
		// nothing happens.
		if (camera != null && !scanning) {
			scanning = true;
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	public RadioGroup getNavTabs() {
		return navTabs;
	}

	/**
	 * Hides the loading indicator that scanResult shows; subclasses call it when their search
	 * ends.
	 */
	public void dismissProgress() {
		ProgressBarUtils.dismissLoading();
	}

	/**
	 * 扫码成功：显示进度，按条码查找
	 */
	@Override
	public void scanResult(Result rawResult, Bundle bundle) {
		// Shown before the search starts, so it stays up until the subclass calls dismissProgress.
		ProgressBarUtils.showLoading(this, "");
		searchProduct(rawResult.getText());
	}

	@Override
	public void scanError(Exception e) {
		// Every error shows the same camera-permission message, including a failed
		// setPreviewDisplay in surfaceCreated.
		UIHelper.showMessage(this, "无法打开摄像头，请检查相机权限");
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (camera != null) {
			try {
				// The camera is usually already open from onResume and was started without a
				// display, so the holder is attached here.
				camera.setPreviewDisplay(holder);
			} catch (IOException e) {
				scanError(e);
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only the flag changes; the camera keeps running until onPause.
		hasSurface = false;
	}
}
