package scanner;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import t4.j_2;
import t4.l_2;
import t4.m_2;

import x4.k_2;

/**
 * Decodes preview frames one at a time and passes the first hit to the result handler.
 */
public class CameraPreview extends k7.a_2 {

	public interface ResultHandler {

		void onBarcodeResult(m_2 result);
	}

	private ResultHandler resultHandler;
	private t4.h_2 decoder;
	/**
	 * Null until setFormats; until then getSupportedFormats gives the default four.
	 */
	private List formats;

	public CameraPreview(Context context) {
		super(context);
		setupDecoder();
	}

	private void setupDecoder() {
		Map<t4.e_2, Object> hints = new EnumMap<t4.e_2, Object>(t4.e_2.class);
		// The decoder is rebuilt on every format change so the new hint takes effect.
		Collection<t4.a_2> formats = getSupportedFormats();
		hints.put(t4.e_2.POSSIBLE_FORMATS, formats);
		decoder = new t4.h_2();
		decoder.e(hints);
	}

	private Collection<t4.a_2> getSupportedFormats() {
		Collection<t4.a_2> formats = this.formats;

		if (formats == null) {
			formats = new ArrayList();
			formats.add(t4.a_2.EAN_13);
			formats.add(t4.a_2.EAN_8);
			formats.add(t4.a_2.CODE_128);
			formats.add(t4.a_2.QR_CODE);
		}

		return formats;
	}

	public j_2 buildSource(byte[] data, int width, int height) {
		Rect rect = a(width, height);
		// No source means this frame is skipped.
		if (rect == null) {
			return null;
		}
		j_2 source = null;
		// A failed construction also leaves source null and skips the frame.
		try {
			source = new j_2(data, width, height, rect.left, rect.top, rect.width(), rect.height(), false);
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
		if (k7.d_2.a(getContext()) == 1) { // Portrait
			// Rotates the first width*height bytes 90 degrees clockwise: (x, y) moves to row x,
			// column height-1-y. With height 2, (0,0) goes to index 1.
			byte[] rotatedData = new byte[data.length];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					rotatedData[x * height + height - y - 1] = data[x + y * width];
				}
			}
			data = rotatedData;

			// Width and height swap to match the rotated buffer.
			int tmp = width;
			width = height;
			height = tmp;
		}

		m_2 rawResult = null;
		j_2 source = buildSource(data, width, height);
		if (source != null) {
			t4.c_2 bitmap = new t4.c_2(new k_2(source));

			try {
				// A decode failure counts as no result for this frame.
				rawResult = decoder.d(bitmap);
			} catch (l_2 re) {
				// ignore
			} catch (ArrayIndexOutOfBoundsException ex) {

			} catch (NullPointerException ex) {

			} finally {
				decoder.b();
			}
		}

		if (rawResult != null) {
			this.e();
			if (resultHandler != null) {
				resultHandler.onBarcodeResult(rawResult);
			}
		} else {
			// Only a miss asks for another single frame, so after a hit no further frames arrive
			// here.
			camera.setOneShotPreviewCallback(this);
		}
	}

	/**
	 * Rebuilds the decoder; the list is kept by reference.
	 */
	public void setFormats(List<t4.a_2> formats) {
		this.formats = formats;
		setupDecoder();
	}

	public void setResultHandler(ResultHandler resultHandler) {
		this.resultHandler = resultHandler;
	}
}
