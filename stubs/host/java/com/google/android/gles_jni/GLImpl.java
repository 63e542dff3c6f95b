package com.google.android.gles_jni;

import javax.microedition.khronos.opengles.GL;

/**
 * Stand-in for the device's GL binding, for runs under Robolectric (android-all's own class needs
 * native code). EGL's own default context holds one; the game draws through GLES20 instead.
 */
public class GLImpl implements GL {
}
