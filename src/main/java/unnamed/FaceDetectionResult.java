/*
 * Turns one detected face into the five landmark points and two box edges that the face stretch
 * reads. The constructor maps the subject-side landmark names to image sides. It sets hasFace only
 * when all five points were found, and only then derives the edges, so for an incomplete face the
 * edge fields stay null.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.PointF;

/**
 * The points of one detected face that the face stretch reads, in the bitmap's pixels. "Left" is
 * the image's left.
 */
public class FaceDetectionResult {

    /** True when both eyes, both cheeks and the nose base were found. */
    public boolean hasFace;
    /** Eye centres. */
    public PointF leftPoint;
    public PointF rightPoint;
    /** The face box's sides at cheek height, kept inside the bitmap. */
    public PointF leftEdge;
    public PointF rightEdge;
    /** Cheeks. */
    public PointF leftSide;
    public PointF rightSide;
    /** Nose base. */
    public PointF middle;

    public FaceDetectionResult(Face face, Bitmap bitmap) {
        // The landmarks are named after the subject's sides: LEFT_* lie on the image's right.
        for (Face.Landmark mark : face.getLandmarks()) {
            switch (mark.getType()) {
                case Face.Landmark.RIGHT_EYE: leftPoint = mark.getPosition(); break;
                case Face.Landmark.LEFT_EYE: rightPoint = mark.getPosition(); break;
                case Face.Landmark.RIGHT_CHEEK: leftSide = mark.getPosition(); break;
                case Face.Landmark.LEFT_CHEEK: rightSide = mark.getPosition(); break;
                case Face.Landmark.NOSE_BASE: middle = mark.getPosition(); break;
            }
        }
        hasFace = leftPoint != null && rightPoint != null && leftSide != null && rightSide != null
                && middle != null;
        if (hasFace) {
            // Example: a box at x -20, 300 wide, in a 250-px-wide bitmap gives edges at x 0 and
            // 249; each edge's y comes from its cheek.
            float left = face.getPosition().x;
            leftEdge = new PointF(Math.max(0, left), leftSide.y);
            rightEdge = new PointF(Math.min(bitmap.getWidth() - 1, left + face.getWidth()), rightSide.y);
        }
    }
}
