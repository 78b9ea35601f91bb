/*
 * Stand-in for the landmark SDK's makeup constants: the blush shapes that the app names.
 */
package com.lanmetia.ishow.algorithm;

public class Makeup {

    /** Blush shapes. */
    public enum BlushShape {
        DISK
    }
}
