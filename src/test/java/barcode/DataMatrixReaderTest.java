/*
 * Draws a Data Matrix symbol with ZXing's writer into an ARGB pixel array. It then decodes the
 * symbol with the app's DataMatrixReader twice: once through the detector, and once with the
 * PURE_BARCODE hint.
 */
package barcode;

import static org.junit.Assert.assertEquals;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.datamatrix.DataMatrixWriter;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

public class DataMatrixReaderTest {

  @Test
  public void decodesDrawnCodeWithDetectorAndAsPureBarcode() throws Exception {
    BitMatrix m = new DataMatrixWriter().encode("Bio 2026", BarcodeFormat.DATA_MATRIX, 0, 0);
    // Each module is s = 5 pixels wide with a q = 10 pixel white margin, so a 10-module side
    // becomes 10·5 + 2·10 = 70 pixels.
    int s = 5, q = 10, w = m.getWidth() * s + 2 * q, h = m.getHeight() * s + 2 * q;
    int[] px = new int[w * h];
    for (int y = 0; y < h; y++) {
      for (int x = 0; x < w; x++) {
        // Pixels inside the margin map back to module ((x−q)/s, (y−q)/s); x = 17 gives module 1.
        boolean black = x >= q && y >= q && x < w - q && y < h - q && m.get((x - q) / s, (y - q) / s);
        px[y * w + x] = black ? 0xFF000000 : 0xFFFFFFFF;
      }
    }
    BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)));
    // Both passes use the same bitmap; a null hints map selects the detector path.
    for (Map<DecodeHintType, ?> hints : Arrays.asList(null, Map.of(DecodeHintType.PURE_BARCODE, true))) {
      Result result = new DataMatrixReader().decode(bitmap, hints);
      assertEquals("Bio 2026", result.getText());
      assertEquals(BarcodeFormat.DATA_MATRIX, result.getBarcodeFormat());
      // the detector reports corner points; the pure-barcode path reports none
      assertEquals(hints == null ? 4 : 0, result.getResultPoints().length);
    }
  }
}
