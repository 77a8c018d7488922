package app.maxicode;

import com.google.zxing.maxicode.decoder.Decoder;

import java.util.Map;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;

/**
 * This implementation can detect and decode a MaxiCode in an image.
 */
public final class MaxiCodeReader implements Reader {

    /**
     * Shared zero-length array; the result is built without any corner points, since sampling
     * assumes the code fills the enclosing rectangle.
     */
    private static final ResultPoint[] EMPTY_POINTS = new ResultPoint[0];

    private final Decoder decoder = new Decoder();

    @Override
    public Result decode(BinaryBitmap image) throws NotFoundException, ChecksumException, FormatException {
        return decode(image, null);
    }

    /**
     * Locates and decodes a MaxiCode in an image.
     *
     * @return the decoded result with its error correction metadata
     * @throws NotFoundException if no MaxiCode is found in the image
     * @throws ChecksumException if the decoder reports a checksum failure
     * @throws FormatException if the decoder reports a format failure
     */
    @Override
    public Result decode(BinaryBitmap image, Map hints)
            throws ChecksumException, FormatException, NotFoundException {

        // Sampling runs before decoding, so an image with no black pixels fails here with
        // NotFoundException and never reaches the decoder.
        BitMatrix matrix = sampleMatrix(image.getBlackMatrix());

        DecoderResult decoderResult = decoder.decode(matrix, hints);
        Result result = new Result(
                decoderResult.getText(),
                decoderResult.getRawBytes(),
                EMPTY_POINTS,
                BarcodeFormat.MAXICODE);
        // The corrected-error count is always attached; the level is added only when the decoder
        // reports one.
        result.putMetadata(ResultMetadataType.ERRORS_CORRECTED, decoderResult.getErrorsCorrected());
        String ecLevel = decoderResult.getECLevel();
        if (ecLevel != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }
        return result;
    }

    @Override
    public void reset() {
        // do nothing
    }

    /**
     * Samples the 30x33 module grid of a code that fills the image's enclosing rectangle.
     */
    private static BitMatrix sampleMatrix(BitMatrix image) throws NotFoundException {

        // Holds left, top, width and height of the black region in that order, or null when the
        // image has no black pixels.
        int[] enclosingRectangle = image.getEnclosingRectangle();

        if (enclosingRectangle == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        int left = enclosingRectangle[0];
        int top = enclosingRectangle[1];
        int width = enclosingRectangle[2];
        int height = enclosingRectangle[3];

        BitMatrix matrix = new BitMatrix(30, 33);

        for (int y = 0; y < 33; y++) {
            // Samples at the centre of each row band and clamps to the last row. With height 66
            // and y 32: (2112 + 33) / 33 = 65.
            int iy = top + Math.min(((y * height + height / 2) / 33), (height - 1));
            for (int x = 0; x < 30; x++) {
                // odd rows are shifted by half a module
                int ix = left + Math.min(((x * width + width / 2 + (y & 0x01) * width / 2) / 30), (width - 1));
                if (image.get(ix, iy)) {
                    matrix.set(x, y);
                }
            }
        }

        return matrix;
    }

}
