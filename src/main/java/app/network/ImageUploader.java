package app.network;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Pair;
import android.webkit.MimeTypeMap;

import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;

import app.config.ClientInfo;
import app.config.Logger;
import app.image.ImageResizer;
import app.res.Strings;

/**
 * Uploads images and form data to the server, and reports the result through an
 * UploadCallback.
 *
 */
public abstract class ImageUploader {

    /**
     * Extract a normalized max_width parameter from an upload URL.
     * Returns -1 when the value is absent, invalid, or outside the
     * accepted {@code [0, 3000]} interval.
     *
     */
    private static int parseMaxWidth(String uploadUrlString) {
        final Uri url = Uri.parse(uploadUrlString);
        final String maxWidthParam = url.getQueryParameter("max_width");

        if (maxWidthParam == null) {
            return -1;
        }

        // A value that is not a number returns -1 as well.
        final int maxWidth;
        try {
            maxWidth = Integer.parseInt(maxWidthParam);
        } catch (NumberFormatException e) {
            return -1;
        }
        if (maxWidth < 0 || maxWidth > 3000) {
            return -1;
        }

        return maxWidth;
    }

    /**
     * Upload an in-memory image to the server.
     * @param context The calling Context.
     * @param pngBytes the image bytes to upload.
     * @param uploadUrlString The URL to POST.
     * @return the HTTP response code, or 0 if the upload failed.
     */
    static public int uploadBytes (Context context, byte[] pngBytes, String filename, String uploadUrlString) {
        InputStream inputStream = new ByteArrayInputStream(pngBytes);
        return uploadStream(context, inputStream, filename, uploadUrlString,true);
    }

    /**
     * Upload an image on the device to the server.
     * @param context The calling Context.
     * @param fileUri the image to upload.
     * @param uploadUrlString The URL to POST.
     * @return the HTTP response code, or 0 if the upload failed.
     */
    static public int uploadUri (Context context, Uri fileUri, String uploadUrlString) {
        String filename = null;

        // Only the path of the URI is used to decide whether this is a local file. A content URI
        // falls through to the content resolver.
        String path = fileUri.getPath ();
        File file = new File(path);
        InputStream inputStream = null;
        if (file.isFile())
        {
            try
            {
                inputStream = new FileInputStream(file);

                if (path.endsWith(".png"))
                    filename = "image.png";
                else
                    filename = "image.jpg";
            }
            catch(FileNotFoundException e)
            {
                Logger.logDebug ("Source file does not exist :" + fileUri);
            }
        }
        else
        {
            try
            {
                inputStream = context.getContentResolver().openInputStream(fileUri);
                String mimeType = context.getContentResolver().getType(fileUri);
                // A missing MIME type is treated as JPEG. A type that is neither JPEG nor PNG
                // names the file by that type's extension.
                if (mimeType == null || mimeType.equals("image/jpeg"))
                {
                    // assume jpeg
                    filename = "image.jpg";
                }
                else if (mimeType.equals("image/png"))
                    filename = "image.png";
                else
                    filename = "image." + MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
            }
            catch(FileNotFoundException e)
            {
                Logger.logDebug ("Source content does not exist :" + fileUri);
            }
        }

        // Returns 0 whenever no stream could be opened, which matches the failure value returned
        // by uploadStream.
        return  inputStream == null ? 0 : uploadStream(context,inputStream,filename,uploadUrlString,true);
    }

    /**
     * Asynchronously resize and upload an imported image.
     * The callback is invoked on the background thread.
     *
     */
    static public void resizeAndUpload (final Context context, final String uploadUrlString,
                                        final Uri fileUri, final UploadCallback callback) {
        new AsyncTask<Void, Void, Void> () {
            protected Void doInBackground (Void... params) {
                Uri uri = fileUri;
                boolean success = false;
                File resizedFile = null;
                // A width of 0 or -1 skips resizing, and the image is uploaded at its original
                // size.
                int width = parseMaxWidth(uploadUrlString);

                if (width > 0) {
                    try {
                        resizedFile = File.createTempFile("imgr__", ".jpg", context.getCacheDir ());
                        boolean resized = ImageResizer.resize(context, fileUri, resizedFile, width);
                        // If resizing fails, uri becomes null, the upload is skipped, and the
                        // callback reports that the resize failed.
                        uri = resized ? Uri.fromFile (resizedFile) : null;
                    } catch (IOException e) {
                        Logger.logException (e);
                        uri = null;
                    }
                }

                final String message;
                if (uri == null) {
                    message = context.getString(Strings.image_resize_failed);
                } else {
                    int status = ImageUploader.uploadUri(context, uri, uploadUrlString);
                    // Only status 200 counts as success. Other 2xx codes and 0, the failure value,
                    // are reported as failed uploads.
                    success = status == 200;
                    message = success ? context.getString(Strings.image_upload_succeeded) : context.getString(Strings.image_upload_failed);
                }

                callback.onUploadResult (success, message);
                // The temporary file is deleted only after the callback returns, because the
                // callback may still be using the upload.
                if (resizedFile != null) resizedFile.delete ();
                return null;
            }
        }.execute ();
    }

    /**
     * Submit a POST form asynchronously to the given endpoint.
     * The callback is invoked on the background thread.
     *
     */
    public static void postFormAsync (final Context context, final String endpoint,
                                      final String additionalParams,
                                      final UploadCallback callback) {
        new AsyncTask<Void, Void, Void> () {
            @Override protected Void doInBackground (Void... params) {
                // Success is assumed unless an IOException occurs or the server answers with a
                // status outside 2xx.
                boolean success = true;
                String message = null;
                HttpURLConnection connection = null;
                try {
                    final URL url = new URL(endpoint);
                    String baseParams = ClientInfo.getQueryString(context);
                    // Both parts are joined as an already-encoded query string. Additional params
                    // must therefore already be URL-encoded.
                    String fullParams = additionalParams == null ? baseParams : baseParams +"&"+ additionalParams;
                    final byte[] postData = fullParams.getBytes(StandardCharsets.UTF_8);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setReadTimeout(3000);
                    connection.setConnectTimeout(5000);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("User-Agent", NetworkUtils.getUserAgent (context));
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    connection.setRequestProperty("charset", "utf-8");
                    connection.setRequestProperty("Content-Length", Integer.toString(postData.length));
                    connection.setUseCaches(false);
                    connection.setDoOutput(true);
                    final OutputStream stream = connection.getOutputStream();
                    stream.write(postData);
                    connection.connect();

                    int responseCode = connection.getResponseCode();
                    Logger.logDebug ("upload post response: "+responseCode);
                    if (responseCode / 100 != 2) throw new IOException("HTTP " + responseCode);
                } catch (IOException e) {
                    success = false;
                    message = e.getMessage ();
                    Logger.logDebug ("upload post error: "+message);
                    // The raw exception text is only logged. The callback receives the localized
                    // message instead.
                    message = context.getString(Strings.form_post_failed);
                } finally {
                    if (connection != null) connection.disconnect ();
                }

                callback.onUploadResult (success, message);
                return null;
            }
        }.execute ();
    }

    private static int uploadStream (Context context, InputStream inputStream, String name, String uploadUrlString, boolean includeClientAndAppId)
    {
        int pictureResponseCode = 0;

        HttpURLConnection connection = null;
        DataOutputStream outputStream;

        // This boundary must stay identical to the ones in writeFilePart and writeTextPart, or the
        // server cannot split the parts.
        String boundary = "*****";

        try
        {
            URL url = new URL(uploadUrlString);
            connection = (HttpURLConnection) url.openConnection();

            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("User-Agent", NetworkUtils.getUserAgent (context));
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("ENCTYPE", "multipart/form-data");
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            connection.setRequestProperty("uploaded_file",name);

            outputStream = new DataOutputStream(connection.getOutputStream());

            // Text parts must be written before the file part, because writeFilePart writes the
            // closing boundary that ends the body.
            if (includeClientAndAppId) {
                List<Pair<String, String>> formFields = ClientInfo.getParamPairs(context);
                Iterator<Pair<String, String>> iterator = formFields.iterator();

                while (iterator.hasNext()) {
                    Pair<String, String> pair = iterator.next();
                    writeTextPart(pair.second, outputStream, pair.first);
                }
            }

            writeFilePart(inputStream, outputStream, name);

            // getResponseCode sends the request and waits for the reply, so every part must
            // already be written at this point.
            pictureResponseCode = connection.getResponseCode();
            String pictureResponseMessage = connection.getResponseMessage();
            Logger.logDebug ("Upload file HTTP response is : " + pictureResponseMessage + ": " + pictureResponseCode);

            // The output stream is closed only on the success path; after an exception the
            // disconnect in finally ends it. The input stream is closed in finally on every path.
            outputStream.flush();
            outputStream.close();
        }
        catch (MalformedURLException e)
        {
            Logger.logDebug ("Upload file to server error: " + e.getMessage());
        }
        catch (IOException e)
        {
            Logger.logDebug ("Upload file to server error:" + e.getMessage());
        }
        finally {
            try { inputStream.close(); } catch (IOException ignored) { }
            if (connection != null) connection.disconnect ();
        }

        return pictureResponseCode;
    }

    private static void writeFilePart (InputStream inputStream, DataOutputStream outputStream, String filename) throws IOException {
        int maxBufferSize = 1024*1024;
        int bytesRead;
        String boundary = "*****";
        String twoHyphens = "--";
        String lineEnd = "\r\n";

        outputStream.writeBytes(twoHyphens + boundary + lineEnd);
        outputStream.writeBytes("Content-Disposition: form-data; name=\"uploaded_file\"; filename=\"" + filename + "\"" + lineEnd);
        // guessContentTypeFromName works from the file extension only. A null filename gives a
        // null type, which is written as the text "null".
        outputStream.writeBytes("Content-Type: " + URLConnection.guessContentTypeFromName(filename) + lineEnd);
        outputStream.writeBytes("Content-Transfer-Encoding: binary" + lineEnd);

        outputStream.writeBytes(lineEnd);

        outputStream.flush();

        // Each read is capped at 1 MB, and the loop reads until the end of the stream, as a
        // content stream's available() may report 0 or less than the rest.
        int bufferSize = maxBufferSize;
        byte[] buffer = new byte[bufferSize];

        // Read file
        bytesRead = inputStream.read(buffer, 0, bufferSize);

        while (bytesRead > 0)
        {
            outputStream.write(buffer, 0, bytesRead);
            bytesRead = inputStream.read(buffer, 0, bufferSize);
        }

        outputStream.writeBytes(lineEnd);
        outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
        outputStream.flush();
    }

    private static void writeTextPart (String value, DataOutputStream outputStream, String name) throws IOException {
        String boundary = "*****";
        String twoHyphens = "--";
        String lineEnd = "\r\n";

        outputStream.writeBytes(twoHyphens + boundary + lineEnd);
        outputStream.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"" + lineEnd);
        outputStream.writeBytes("Content-Type: text/plain; charset=utf-8" + lineEnd);

        outputStream.writeBytes(lineEnd);
        // Values are written in the declared utf-8 charset.
        outputStream.write((value + lineEnd).getBytes(StandardCharsets.UTF_8));
        outputStream.flush();
    }

    public interface UploadCallback {
        void onUploadResult (boolean success, String message);
    }
}
