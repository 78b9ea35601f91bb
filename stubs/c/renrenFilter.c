/*
 * Stand-in for the native warp library renrenFilter, which can't be had. initWarp takes the bitmap's
 * pixels (Bitmap.getPixels). beginWarp, updateWarp and endWarp make one local warp of radius
 * warpWidth: phase 1 enlarges the area around the begin point, phase 0 moves the pixels near the
 * begin point toward the end point. updateWarp shows the warp to the given end point; endWarp keeps
 * it, so the next warp works on its result, and returns every pixel as red, green, blue, 0.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static jint *src, *dst, w, h, phase, radius, bx, by;

static void warp(jint ex, jint ey)
{
    memcpy(dst, src, sizeof(jint) * w * h);
    for (jint y = by - radius; y <= by + radius; y++) {
        for (jint x = bx - radius; x <= bx + radius; x++) {
            double dx = x - bx, dy = y - by, r2 = (double) radius * radius, d2 = dx * dx + dy * dy;
            if (x < 0 || y < 0 || x >= w || y >= h || d2 >= r2) continue;
            double k = (1 - d2 / r2) * (1 - d2 / r2); /* 1 at the begin point, 0 at the rim */
            double sx = phase == 1 ? bx + dx * (1 - k / 2) : x - k * (ex - bx);
            double sy = phase == 1 ? by + dy * (1 - k / 2) : y - k * (ey - by);
            jint ix = (jint) (sx + 0.5), iy = (jint) (sy + 0.5);
            ix = ix < 0 ? 0 : ix >= w ? w - 1 : ix;
            iy = iy < 0 ? 0 : iy >= h ? h - 1 : iy;
            dst[y * w + x] = src[iy * w + ix];
        }
    }
}

JNIEXPORT void JNICALL Java_com_elverix_face_stretch_JNILibCurve_initWarp(JNIEnv *env, jobject self,
        jobject bitmap, jint width, jint height)
{
    jintArray pixels = (*env)->NewIntArray(env, width * height);
    jmethodID getPixels = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, bitmap), "getPixels", "([IIIIIII)V");
    (*env)->CallVoidMethod(env, bitmap, getPixels, pixels, 0, width, 0, 0, width, height);
    w = width;
    h = height;
    src = realloc(src, sizeof(jint) * w * h);
    dst = realloc(dst, sizeof(jint) * w * h);
    (*env)->GetIntArrayRegion(env, pixels, 0, w * h, src);
}

JNIEXPORT void JNICALL Java_com_elverix_face_stretch_JNILibCurve_beginWarp(JNIEnv *env, jobject self,
        jint warpPhase, jint warpWidth, jint x, jint y)
{
    phase = warpPhase;
    radius = warpWidth;
    bx = x;
    by = y;
}

JNIEXPORT void JNICALL Java_com_elverix_face_stretch_JNILibCurve_updateWarp(JNIEnv *env, jobject self, jint x, jint y)
{
    warp(x, y);
}

JNIEXPORT jbyteArray JNICALL Java_com_elverix_face_stretch_JNILibCurve_endWarp(JNIEnv *env, jobject self, jint x, jint y)
{
    warp(x, y);
    jint *kept = src;
    src = dst;
    dst = kept;
    jbyteArray out = (*env)->NewByteArray(env, 4 * w * h);
    jbyte *bytes = (*env)->GetByteArrayElements(env, out, NULL);
    for (jint i = 0; i < w * h; i++) {
        bytes[4 * i] = (jbyte) (src[i] >> 16);
        bytes[4 * i + 1] = (jbyte) (src[i] >> 8);
        bytes[4 * i + 2] = (jbyte) src[i];
        bytes[4 * i + 3] = 0;
    }
    (*env)->ReleaseByteArrayElements(env, out, bytes, 0);
    return out;
}
