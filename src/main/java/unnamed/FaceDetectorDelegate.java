/*
 * Wraps another face Detector and forwards detect and isOperational to it, returning its answers
 * unchanged.
 */
package unnamed;

import android.util.SparseArray;

/**
 * The face detector the face stretch keeps: hands every call on to the detector it wraps.
 */
public class FaceDetectorDelegate extends Detector<Face> {

    /**
     * Fixed at construction; every forwarded call goes to it.
     */
    public final Detector<Face> detector;

    public FaceDetectorDelegate(Detector<Face> detector) {
        this.detector = detector;
    }

    @Override
    public SparseArray<Face> detect(Frame frame) {
        return detector.detect(frame);
    }

    @Override
    public boolean isOperational() {
        return detector.isOperational();
    }
}
