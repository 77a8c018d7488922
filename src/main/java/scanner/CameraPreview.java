/*
 * Barcode camera view that decodes preview frames with a ZXing MultiFormatReader. Each frame is
 * rotated for portrait screens, cropped to the framing rectangle and decoded. A hit stops the
 * camera and goes to the ResultHandler; a miss re-arms a one-shot callback for the next frame. The
 * allowed formats are fixed when the decoder is built, so setFormats rebuilds it.
 */
package scanner;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.Camera;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import me.dm7.barcodescanner.core.BarcodeScannerView;
import me.dm7.barcodescanner.core.DisplayUtils;

public class CameraPreview extends BarcodeScannerView {

	public interface ResultHandler {

		void onBarcodeResult(Result result);
	}

	private ResultHandler resultHandler;
	private MultiFormatReader decoder;
	private List formats;

	public CameraPreview(Context context) {
		super(context);
		setupDecoder();
	}

	/**
	 * Runs from the constructor, while formats is still null, and again from setFormats; the hints
	 * decide which formats a decode can return.
	 */
	private void setupDecoder() {
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		Collection<BarcodeFormat> formats = getSupportedFormats();
		hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
		decoder = new MultiFormatReader();
		decoder.setHints(hints);
	}

	private Collection<BarcodeFormat> getSupportedFormats() {
		Collection<BarcodeFormat> formats = this.formats;

		if (formats == null) {
			formats = new ArrayList();
			formats.add(BarcodeFormat.EAN_13);
			formats.add(BarcodeFormat.EAN_8);
			formats.add(BarcodeFormat.CODE_128);
			formats.add(BarcodeFormat.QR_CODE);
		}

		return formats;
	}

	/**
	 * Crops the frame to the framing rectangle; returns null when there is no rectangle or when
	 * the source constructor throws, e.g. for a crop that does not fit the frame.
	 */
	public PlanarYUVLuminanceSource buildSource(byte[] data, int width, int height) {
		Rect rect = getFramingRectInPreview(width, height);
		if (rect == null) {
			return null;
		}
		PlanarYUVLuminanceSource source = null;
		try {
			source = new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height(), false);
		} catch (Exception e) {
		}

		return source;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Parameters parameters = camera.getParameters();
		Camera.Size size = parameters.getPreviewSize();

		int width = size.width;
		int height = size.height;

		// Modify previewSize in case of rotated screen
		if (DisplayUtils.getScreenOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT) {
			// Rotates the luminance plane a quarter turn clockwise: pixel (x, y) moves to row x,
			// column height-1-y. With width 4 and height 3, (0,0) lands at index 2 and (3,2) at 9.
			// Only the first width*height bytes are moved; the rest stay zero.
			byte[] rotatedData = new byte[data.length];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					rotatedData[x * height + height - y - 1] = data[x + y * width];
				}
			}
			data = rotatedData;

			int tmp = width;
			width = height;
			height = tmp;
		}

		Result rawResult = null;
		PlanarYUVLuminanceSource source = buildSource(data, width, height);
		if (source != null) {
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));

			try {
				rawResult = decoder.decodeWithState(bitmap);
			} catch (ReaderException re) {
				// ignore
			} catch (ArrayIndexOutOfBoundsException ex) {

			} catch (NullPointerException ex) {

			} finally {
				// Clears decoder state between frames whether the decode succeeded or threw.
				decoder.reset();
			}
		}

		if (rawResult != null) {
			this.stopCamera();
			if (resultHandler != null) {
				resultHandler.onBarcodeResult(rawResult);
			}
		} else {
			// Without this no further frame is delivered after a miss.
			camera.setOneShotPreviewCallback(this);
		}
	}

	public void setFormats(List<BarcodeFormat> formats) {
		this.formats = formats;
		setupDecoder();
	}

	public void setResultHandler(ResultHandler resultHandler) {
		this.resultHandler = resultHandler;
	}
}
