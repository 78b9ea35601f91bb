/*
 * Handles the image files behind the editor. It decodes bitmaps to fit a size, writes results as
 * JPEG into a Pictures subfolder named after the app and registers them with the media scanner. It
 * also copies content Uris into cache files so they can be opened by path. One shared instance is
 * made on first use, and it holds no state.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import tortetro.instaselfiemakeover.beautyplus.prettymakeup.R;

/**
 * Decodes the photos to edit and saves the results into the app's output folder.
 */
public class ImageManager {

    public static ImageManager instance;

    public static ImageManager getInstance() {
        if (instance == null) {
            instance = new ImageManager();
        }
        return instance;
    }

    public Bitmap decodeResource(Resources res, int id) {
        return BitmapFactory.decodeResource(res, id);
    }

    /**
     * Decodes the file scaled down, keeping its aspect ratio, to fit inside maxWidth x maxHeight.
     * Null when the file can't be decoded.
     */
    public Bitmap decodeFile(String path, int maxWidth, int maxHeight) {
        // This first pass, with inJustDecodeBounds set, reads only the size into outWidth and
        // outHeight and allocates no pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles the sample size while halving once more still reaches the bound. Example: 4000 x
        // 3000 into 1000 x 1000 stops at 4 and decodes about 1000 x 750.
        while (options.outWidth / (options.inSampleSize * 2) >= maxWidth
                || options.outHeight / (options.inSampleSize * 2) >= maxHeight) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // A sampled bitmap already inside the bounds is returned as is. Otherwise the tighter
        // ratio shrinks it: 1200 x 900 into 1000 x 1000 scales by 0.833 to 1000 x 750.
        if (bitmap == null || (bitmap.getWidth() <= maxWidth && bitmap.getHeight() <= maxHeight)) {
            return bitmap;
        }
        float scale = Math.min(maxWidth / (float) bitmap.getWidth(), maxHeight / (float) bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }

    /** Writes the bitmap as a JPEG to path and returns path, or null when it can't be written. */
    public String saveBitmap(Bitmap bitmap, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Quality is 95 of 100; try-with-resources closes the stream on both success and
            // failure.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            return path;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public File getOutputDir(Context context) {
        // The public Pictures folder, in a subfolder named by the app_name string; mkdirs does
        // nothing when it already exists.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                context.getString(R.string.app_name));
        dir.mkdirs();
        return dir;
    }

    /** A new JPEG file in the output folder. */
    public File getOutputFile(Context context) {
        // The millisecond timestamp makes names unique per save, and sortable by time while the
        // digit count stays the same.
        return new File(getOutputDir(context), "makeup_" + System.currentTimeMillis() + ".jpg");
    }

    /** Has the media scanner add the file to the gallery's MediaStore. */
    public void addToGallery(Context context, String path) {
        // No callback is passed, so the caller is not told when the scan finishes.
        MediaScannerConnection.scanFile(context, new String[] {path}, new String[] {"image/jpeg"}, null);
    }

    /** The local copy of the image that the picker returned, or null. */
    public String getPathFromResult(Context context, Intent data) {
        // A null result Intent, as when the picker is cancelled, gives null without touching the
        // resolver.
        return data == null ? null : getPathFromUri(context, data.getData(), ".jpg");
    }

    /**
     * Copies the image behind uri into a new file in the app's cache and returns its path; null when
     * it can't be read.
     */
    public String getPathFromUri(Context context, Uri uri, String extension) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // createTempFile adds a generated part to the name, so repeated copies never overwrite
            // one another.
            File file = File.createTempFile("image", extension, context.getCacheDir());
            try (FileOutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream, which ends the loop; each chunk writes
                // only the n bytes read.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            return file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
