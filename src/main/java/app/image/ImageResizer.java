package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Scales an image down to a width before it is uploaded.
 */
public abstract class ImageResizer {

    /**
     * Writes the image at the uri to the file as JPEG, scaled down to the given width if it is
     * wider (the height keeps the aspect ratio).
     * @return false if the image could not be read or written.
     */
    public static boolean resize(Context context, Uri source, File target, int maxWidth) throws IOException {
        Bitmap bitmap;
        try (InputStream in = context.getContentResolver().openInputStream(source)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        // decodeStream gives null when the stream is not a decodable image.
        if (bitmap == null) {
            return false;
        }
        if (bitmap.getWidth() > maxWidth) {
            // Example: 4000×3000 with maxWidth 1000 gives a height of 750. The max keeps a very
            // wide, thin image at least one pixel tall.
            int height = Math.max(1, Math.round(bitmap.getHeight() * (float) maxWidth / bitmap.getWidth()));
            bitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, height, true);
        }
        try (OutputStream out = new FileOutputStream(target)) {
            // Narrower images are written at their own size, never enlarged. compress returns
            // false if writing fails.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        }
    }
}
