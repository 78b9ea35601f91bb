/*
 * Stand-in for Play services' vision Face: the face box's top-left position and width, and the
 * face's landmarks. As in Play services, LEFT_* landmarks are on the subject's left, the image's right.
 */
package unnamed;

import android.graphics.PointF;

import java.util.List;

/**
 * Only position, width and landmarks are here; Play services' Face also gives height, id, Euler
 * angles and smile and eye-open probabilities.
 */
public class Face {

    private final PointF position;
    private final float width;
    private final List<Landmark> landmarks;

    public Face(PointF position, float width, List<Landmark> landmarks) {
        this.position = position;
        this.width = width;
        this.landmarks = landmarks;
    }

    public PointF getPosition() {
        return position;
    }

    public float getWidth() {
        return width;
    }

    public List<Landmark> getLandmarks() {
        return landmarks;
    }

    public static class Landmark {

        public static final int LEFT_CHEEK = 1;
        public static final int LEFT_EYE = 4;
        public static final int NOSE_BASE = 6;
        public static final int RIGHT_CHEEK = 7;
        public static final int RIGHT_EYE = 10;

        private final int type;
        private final PointF position;

        public Landmark(int type, PointF position) {
            this.type = type;
            this.position = position;
        }

        public int getType() {
            return type;
        }

        public PointF getPosition() {
            return position;
        }
    }
}
