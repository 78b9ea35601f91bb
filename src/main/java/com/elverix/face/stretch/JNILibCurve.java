/*
 * Warps a face photo through the native renrenFilter library in one of three ways: stretching at
 * the two detected points, moving the jaw edges sideways, or moving the cheeks. Face detection is
 * gated on Google Play services availability and fills detectionResult and the four point fields
 * through setDetectionResult. The stretch methods only warp when those points are non-zero. Each
 * stretch call runs initWarp on the bitmap, can detect the face on an RGB_565 copy, then runs two
 * begin/update/end warp passes, one per side, and turns the bytes of the last endWarp into a new
 * ARGB bitmap. All of this state lives in one lazily created instance, and each stretch method
 * locks on it.
 */
package com.elverix.face.stretch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.SparseArray;
import android.widget.Toast;

import unnamed.Detector;
import unnamed.Face;
import unnamed.FaceDetectionResult;
import unnamed.FaceDetector;
import unnamed.FaceDetectorDelegate;
import unnamed.Frame;
import unnamed.GoogleApiAvailability;

import tortetro.instaselfiemakeover.beautyplus.prettymakeup.R;

public class JNILibCurve {

    /**
     * Shared instance returned by getInstance; created on the first call and never replaced there.
     */
    public static JNILibCurve instance;

    /**
     * The left and right points are copied from detectionResult by setDetectionResult and reset to
     * 0 when no face is found; the stretch methods treat an all-zero point as no face and return
     * the input untouched.
     */
    public int leftX = 0;
    public int leftY = 0;
    public int rightX = 0;
    public int rightY = 0;
    /**
     * warpWidth and warpPhase hold the values a stretch method last passed to beginWarp.
     */
    public int warpWidth = 0;
    public int warpPhase = 0;
    /**
     * RGB_565 copy of the input made by loadSource; detectFace looks for faces in it.
     */
    public Bitmap sourceBitmap;
    public FaceDetectionResult detectionResult;
    public Detector<Face> faceDetector;

    public static JNILibCurve getInstance() {
        if (instance == null) {
            instance = new JNILibCurve();
        }
        return instance;
    }

    static{
        // Runs when the class is initialized, so the native warp methods below are bound before
        // any instance can call them.
        System.loadLibrary("renrenFilter");
        Log.i("JNILibCurve", "load renrenFilter");
    }

    /**
     * Rebuilds the byte as a value from 0 to 255 out of its two nibbles: for byte -1 (0xFF) the
     * low nibble gives 15, and the high nibble (b >> 4 is -1, masked to 15) gives 240, for a total
     * of 255.
     */
    public static int toUnsigned(byte b)
    {

        int x = 0;

        x += (b & 0x0f);

        x += (b >> 4 & 0x0f) * 16;

        return x;

    }

    /**
     * Turns the native byte buffer into opaque ARGB ints, one per group of four bytes; the fourth
     * byte of each group is ignored and alpha is forced to 0xff. Returns null for an empty array.
     */
    public static int[] bytesToArgb(byte[] data)
    {

        int len = data.length;
        int pix = 0;//像素点的个数

        if(len == 0)
        {

            return null;

        }

        // Rounds the pixel count up: 10 bytes give 3 pixels, two built from bytes 0 to 7 and a
        // last one filled with opaque black, with bytes 8 and 9 dropped.
        if(len % 4 != 0)
        {

            pix = len / 4 + 1;

        }
        else
        {

            pix = len / 4;

        }

        int[] colors = new int[pix];//需要转化成bitmap的数组

        //if len == 4的n倍的情况
        if(len % 4 == 0)
        {

            for(int i = 0; i < pix; ++i)
            {

                // Byte 0 of the group lands in bits 16 to 23, byte 1 in bits 8 to 15 and byte 2 in
                // bits 0 to 7.
                int color_blue = toUnsigned(data[4 * i]);

                color_blue = color_blue << 16;

                int color_green = toUnsigned(data[4 * i + 1]);
                color_green = color_green << 8;

                int color_red = toUnsigned(data[4 * i + 2]);

                int color_alpha = 0xff;
                color_alpha = color_alpha << 24;

                int sum = color_alpha | color_blue | color_green | color_red;

                colors[i] = sum;

            }

        }
        else//if len % 4 in (1~3)
        {

            for(int i = 0; i < pix - 1; ++i)
            {

                int color_blue = toUnsigned(data[4 * i]);
                color_blue = color_blue << 16;

                int color_green = toUnsigned(data[4 * i + 1]);
                color_green = color_green << 8;

                int color_red = toUnsigned(data[4 * i + 2]);

                int color_alpha = 0xff;
                color_alpha = color_alpha << 24;

                int sum = color_alpha | color_blue | color_green | color_red;

                colors[i] = sum;

            }

            // A trailing partial group is not decoded; its pixel is set to opaque black.
            colors[pix - 1] = 0xff000000;

        }

        return colors;

    }

    public Bitmap stretchFace(Context context, Bitmap bitmap, int stretch, boolean needInitFaceDeterctor) {
        synchronized(this) {
            // Warps only when the left point has a non-zero coordinate and so does the right
            // point; otherwise the bitmap comes back as passed.
            if ((leftX != 0 || leftY != 0) && !(rightX == 0 & rightY == 0)) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // initWarp must read the pixels before the bitmap is recycled, which happens
                // either in loadSource or in the else branch.
                initWarp(bitmap,width,height);
                if (needInitFaceDeterctor) {
                    loadSource(context,bitmap);
                } else {
                    bitmap.recycle();
                }
                // detectionResult must be non-null here; setDetectionResult sets it along with the
                // points. Example: points 200 apart with stretch 5 give warpWidth 200 * 5 * 0.03 =
                // 30.
                float faceWidth = detectionResult.rightPoint.x - detectionResult.leftPoint.x;
                warpWidth = (int)(faceWidth * stretch * 0.03F);
                warpPhase = 1 ;
                // Two passes, left point then right point, each beginning, updating and ending at
                // the same point; only the bytes from the second endWarp become the returned
                // bitmap.
                beginWarp(1, warpWidth, leftX, leftY);
                updateWarp(leftX, leftY);
                endWarp(leftX, leftY);
                beginWarp(warpPhase, warpWidth, rightX, rightY);
                updateWarp(rightX, rightY);
                byte[] warped = endWarp(rightX, rightY);
                bitmap = toBitmap(warped, bitmap);
            }
            return bitmap;
        }
    }

    public Bitmap stretchJaw(Context context, Bitmap bitmap, int stretch, boolean needInitFaceDeterctor) {
        synchronized(this) {
            if ((leftX != 0 || leftY != 0) && !(rightX == 0 & rightY == 0)) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                initWarp(bitmap,width,height);
                if (needInitFaceDeterctor) {
                    loadSource(context,bitmap);
                } else {
                    bitmap.recycle();
                }

                warpPhase = 0 ;

                // warpWidth is 42% of the distance between the jaw edges: edges at x 100 and 300
                // give (300 - 100) * 0.42 = 84.
                warpWidth  = (int)((detectionResult.rightEdge.x - detectionResult.leftEdge.x )*0.42f);

                // Each side starts 2 pixels inside its edge, half the warp width below its side
                // point, and is dragged horizontally by stretch: the left side to leftEdge.x +
                // stretch and the right side to rightEdge.x - stretch, so a positive stretch moves
                // both toward the middle.
                beginWarp(0, warpWidth, (int)detectionResult.leftEdge.x + 2, (int)detectionResult.leftSide.y + (int)(warpWidth * 0.5f));
                updateWarp((int)(detectionResult.leftEdge.x+stretch), (int)detectionResult.leftSide.y + (int)(warpWidth * 0.5f));
                endWarp((int)(detectionResult.leftEdge.x+stretch), (int)detectionResult.leftSide.y + (int)(warpWidth * 0.5f));

                beginWarp(warpPhase, warpWidth,(int)detectionResult.rightEdge.x - 2, (int)detectionResult.rightSide.y + (int)(warpWidth * 0.5f));
                updateWarp((int)(detectionResult.rightEdge.x-stretch), (int)detectionResult.rightSide.y + (int)(warpWidth * 0.5f));
                byte[] warped = endWarp((int)(detectionResult.rightEdge.x-stretch), (int)detectionResult.rightSide.y + (int)(warpWidth * 0.5f));
                bitmap = toBitmap(warped, bitmap);
            }
            return bitmap;
        }
    }

    public Bitmap stretchCheek(Context context, Bitmap bitmap, int stretch, boolean needInitFaceDeterctor) {
        synchronized(this) {
            if ((leftX != 0 || leftY != 0) && !(rightX == 0 & rightY == 0)) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                initWarp(bitmap,width,height);
                if (needInitFaceDeterctor) {
                    loadSource(context,bitmap);
                } else {
                    bitmap.recycle();
                }
                warpPhase = 0 ;

                // Cheek warps use 20% of the edge distance; edges 100 apart give 20.
                warpWidth = (int)((detectionResult.rightEdge.x - detectionResult.leftEdge.x )*0.2f);

                // The y is the midpoint of the edge y and middle y, truncated to int before
                // halving: 120 and 181 give 301 / 2 = 150. The side x moves by +stretch on the
                // left and by -stretch on the right.
                beginWarp(0, warpWidth, (int)detectionResult.leftSide.x, (int)(detectionResult.leftEdge.y+detectionResult.middle.y)/2);
                updateWarp((int)(detectionResult.leftSide.x+stretch), (int)(detectionResult.leftEdge.y+detectionResult.middle.y)/2);
                endWarp((int)(detectionResult.leftSide.x+stretch), (int)(detectionResult.leftEdge.y+detectionResult.middle.y)/2);

                beginWarp(warpPhase, warpWidth, (int)detectionResult.rightSide.x, (int)(detectionResult.rightEdge.y+detectionResult.middle.y)/2);
                updateWarp((int)(detectionResult.rightSide.x-stretch), (int)(detectionResult.rightEdge.y+detectionResult.middle.y)/2);
                byte[] warped = endWarp((int)(detectionResult.rightSide.x-stretch), (int)(detectionResult.rightEdge.y+detectionResult.middle.y)/2);
                bitmap = toBitmap(warped, bitmap);
            }
            return bitmap;
        }
    }

    /**
     * Implemented in the renrenFilter library. A stretch calls initWarp once, then beginWarp,
     * updateWarp and endWarp for each side, and the last endWarp returns the bytes decoded by
     * toBitmap.
     */
    public native void initWarp(Bitmap bitmap, int width, int height);
    public native void beginWarp(int phase, int warpWidth, int warpX, int warpY);
    public native void updateWarp(int x, int y);
    public native byte[] endWarp(int x, int y);

    /**
     * Works on a mutable RGB_565 copy and recycles the input, so the caller must not use that
     * bitmap afterwards. Returns true only when detectFace stored a new result object that has a
     * face; if detection is skipped or finds nothing, the earlier result stays in place and the
     * method returns false.
     */
    public boolean loadSource(Context context,Bitmap bitmap) {
        sourceBitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
        bitmap.recycle();
        FaceDetectionResult earlier = detectionResult;
        detectFace(context);
        if (detectionResult != null && detectionResult != earlier && detectionResult.hasFace) {
            return true;
        }
        return false;
    }

    /**
     * Does nothing when Play services are unavailable. The detector is built once from the
     * application context and then reused. Only the first face in the returned array is used, and
     * when no face is found the previous result and points stay unchanged.
     */
    public final void detectFace(Context context) {
        if (!checkPlayServices(context)) {
            return;
        }
        if (faceDetector == null) {
            Context applicationContext = context.getApplicationContext();
            FaceDetector detector = new FaceDetector.Builder(applicationContext)
                    .setTrackingEnabled(false)
                    .setMode(1)
                    .build();
            faceDetector = new FaceDetectorDelegate(detector);
        }
        if (faceDetector.isOperational()) {
            Frame frame = new Frame.Builder().setBitmap(sourceBitmap).build();
            SparseArray<Face> detect = faceDetector.detect(frame);
            if (detect.size() > 0) {
                Face face = detect.valueAt(0);
                setDetectionResult(new FaceDetectionResult(face, sourceBitmap));
            }
        } else {
            Log.w("JNILibCurve", "Face detector dependencies are not yet available.");
            // Warn the user if storage is low.
            IntentFilter lowStorageFilter = new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW);
            // Registering a null receiver returns the current sticky low-storage broadcast, or
            // null if there is none, so this only tests whether storage is low right now.
            boolean hasLowStorage = context.registerReceiver(null, lowStorageFilter) != null;
            if (hasLowStorage) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, R.string.low_storage_error, Toast.LENGTH_LONG).show();
                    }
                });
                Log.w("JNILibCurve", context.getString(R.string.low_storage_error));
            }
        }
    }

    /**
     * Builds a new ARGB_8888 bitmap that uses the old bitmap's width as its stride and the old
     * width and height as its size; the pixels must cover width*height or createBitmap throws.
     * Empty input gives null.
     */
    public final Bitmap toBitmap(byte[] pixels, Bitmap oldBitmap) {
        int[] colors = bytesToArgb(pixels);
        if (colors != null) {
            return Bitmap.createBitmap(colors, 0, oldBitmap.getWidth(), oldBitmap.getWidth(), oldBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        } else {
            Log.d("null", "null");
            return null;
        }
    }

    /**
     * Returns true only when the availability status is 0. Otherwise it shows the Play services
     * error dialog (request code 1000) when the user can resolve the problem, or a toast when they
     * cannot; both paths cast context to Activity.
     */
    public final boolean checkPlayServices(Context context) {
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        // 0 means the services are available
        if (status != 0) {
            if (GoogleApiAvailability.getInstance().isUserResolvableError(status)) {
                GoogleApiAvailability.getInstance().getErrorDialog((Activity) context, status, 1000).show();
            } else {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context.getApplicationContext(), "This device is not supported.", Toast.LENGTH_LONG).show();
                    }
                });
            }
            return false;
        }
        return true;
    }

    /**
     * Stores the result and copies its two points as ints, or zeros all four when there is no face
     * so that the stretch methods skip warping. detectionResult must not be null.
     */
    public void setDetectionResult(FaceDetectionResult detectionResult) {
        this.detectionResult = detectionResult;
        if (detectionResult.hasFace) {
            this.rightX = (int) detectionResult.rightPoint.x;
            this.rightY = (int) detectionResult.rightPoint.y;
            this.leftX = (int) detectionResult.leftPoint.x;
            this.leftY = (int) detectionResult.leftPoint.y;
        } else {
            this.leftX = 0;
            this.leftY = 0;
            this.rightX = 0;
            this.rightY = 0;
        }
    }
}
