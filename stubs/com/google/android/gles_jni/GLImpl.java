/*
 * Plain stand-in for the device's GL under Robolectric, which draws nothing.
 *
 * The interface javax.microedition.khronos.egl.EGL10 builds its constants EGL_NO_CONTEXT etc. from
 * android-all's com.google.android.gles_jni.EGLContextImpl, whose constructor makes a GLImpl. The
 * real GLImpl runs a native class initialiser, which has no library on the JVM; and since javax.*
 * is never loaded into Robolectric's sandbox, no shadow can reach it. This empty class, on the test
 * class path ahead of android-all, takes its place. Nothing ever draws through it: the GL that a
 * renderer gets comes from the EGLContext stand-in next to EGL10 (see EGLContext in this tree).
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.opengles.GL;

public class GLImpl implements GL {
    public GLImpl() {
    }
}
