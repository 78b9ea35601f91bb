/*
 * Stand-in for Play services' vision Detector: finds items of type T in a frame.
 */
package unnamed;

import android.util.SparseArray;

/**
 * Only detect and isOperational are here; Play services' Detector also has release and frame
 * processors.
 */
public abstract class Detector<T> {

    public abstract SparseArray<T> detect(Frame frame);

    public abstract boolean isOperational();
}
