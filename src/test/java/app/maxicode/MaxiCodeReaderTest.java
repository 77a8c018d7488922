package app.maxicode;

import static org.junit.Assert.assertEquals;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Arrays;

import org.junit.Test;

import uk.org.okapibarcode.backend.MaxiCode;
import uk.org.okapibarcode.graphics.Hexagon;

public class MaxiCodeReaderTest {

  private static BinaryBitmap bitmap(int w, int h, int[] px) {
    return new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)));
  }

  @Test
  public void decodesDrawnCode() throws Exception {
    MaxiCode code = new MaxiCode();
    code.setMode(4);
    code.setContent("Restmuell 2026");
    // a k x k cell per module: the 30x33 grid fills 30k x 33k, odd rows shifted by k/2 and cut at 30k
    int k = 4, q = 8, w = 30 * k + 2 * q, h = 33 * k + 2 * q;
    int[] px = new int[w * h];
    Arrays.fill(px, 0xFFFFFFFF);
    for (Hexagon hex : code.getHexagons()) { // okapi's centres: x = 2.46 (col + row % 2 / 2) + 1.23, y = 2.135 row + 1.43
      // Truncation gives the row because the 1.43 offset is smaller than the 2.135 row pitch.
      int row = (int) (hex.centreY / 2.135);
      // centreX / 2.46 is col + 0.5 on even rows and col + 1 on odd rows, so subtracting 0.5 on
      // odd rows and truncating gives col. Example: k = 4, odd row, col 3 gives centreX 9.84, then
      // 4.0 - 0.5 = 3.5, truncated to 3, so x0 = 12 + 2 = 14.
      int x0 = (int) (hex.centreX / 2.46 - 0.5 * (row & 1)) * k + (row & 1) * k / 2;
      for (int y = row * k + 1; y < row * k + 3; y++) { // a dot in the middle of the cell
        // Odd rows are shifted by k/2, so the dot in their last column is clipped at the 30k grid
        // edge.
        for (int x = x0 + 1; x < Math.min(x0 + 3, 30 * k); x++) {
          // Every module pixel is offset by the quiet zone q on both axes.
          px[(y + q) * w + x + q] = 0xFF000000;
        }
      }
    }
    // Two corner pixels pin the enclosing rectangle to the full grid; no sample point lands on them.
    px[q * w + q] = 0xFF000000;
    px[(h - q) * w - q - 1] = 0xFF000000;
    Result result = new MaxiCodeReader().decode(bitmap(w, h, px));
    assertEquals("Restmuell 2026", result.getText());
    assertEquals(BarcodeFormat.MAXICODE, result.getBarcodeFormat());
  }

  @Test(expected = NotFoundException.class)
  public void blankImageIsNotFound() throws Exception {
    int[] px = new int[60 * 60];
    Arrays.fill(px, 0xFFFFFFFF);
    // With no dark pixels there is nothing to locate, so the reader must throw NotFoundException.
    new MaxiCodeReader().decode(bitmap(60, 60, px));
  }
}
