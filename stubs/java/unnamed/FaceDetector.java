/*
 * Stand-in for Play services' face detector, which its Builder builds. Play services is not rebuilt
 * here: this plain detector takes the box of the skin-coloured pixels (SkinBox) as the face and puts
 * the eyes, cheeks and nose base at fixed proportions of that box. No box, no face.
 */
package unnamed;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.SparseArray;

import com.lanmetia.ishow.algorithm.SkinBox;

import java.util.Arrays;

public class FaceDetector extends Detector<Face> {

    @Override
    public SparseArray<Face> detect(Frame frame) {
        SparseArray<Face> faces = new SparseArray<>();
        Rect box = SkinBox.find(frame.getBitmap());
        if (box != null) {
            faces.put(0, new Face(new PointF(box.left, box.top), box.width(), Arrays.asList(
                    mark(box, Face.Landmark.RIGHT_EYE, 0.3f, 0.4f),
                    mark(box, Face.Landmark.LEFT_EYE, 0.7f, 0.4f),
                    mark(box, Face.Landmark.RIGHT_CHEEK, 0.2f, 0.6f),
                    mark(box, Face.Landmark.LEFT_CHEEK, 0.8f, 0.6f),
                    mark(box, Face.Landmark.NOSE_BASE, 0.5f, 0.65f))));
        }
        return faces;
    }

    private static Face.Landmark mark(Rect box, int type, float fx, float fy) {
        return new Face.Landmark(type, new PointF(box.left + fx * box.width(), box.top + fy * box.height()));
    }

    @Override
    public boolean isOperational() {
        // This is always true; Play services' detector is not operational until its native face
        // library has downloaded.
        return true;
    }

    public static class Builder {

        /**
         * The context, tracking and mode are ignored here; Play services' builder applies them to
         * the detector it builds.
         */
        public Builder(Context context) {
        }

        public Builder setTrackingEnabled(boolean trackingEnabled) {
            return this;
        }

        public Builder setMode(int mode) {
            return this;
        }

        public FaceDetector build() {
            return new FaceDetector();
        }
    }
}
