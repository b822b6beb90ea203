/*
 * Plain stand-in for the device's GL under Robolectric, which draws nothing.
 *
 * Robolectric has no EGL: android-all's EGLContext.getEGL() builds com.google.android.gles_jni.EGLImpl,
 * whose native class initialiser has no library on the JVM, and since Robolectric never loads javax.*
 * into its sandbox, no shadow can reach these classes. This class sits on the test class path ahead
 * of android-all and keeps the real class's public shape (a public constructor, a static getEGL() and
 * an abstract getGL()). Its getEGL() answers with an EGL10 that always reports success: one config,
 * contexts and surfaces that are plain objects, EGL_SUCCESS from eglGetError. A context's getGL()
 * answers a GL10 (a java.lang.reflect.Proxy) whose glGetString tells an OpenGL ES 2.0 device and whose
 * other calls do nothing. Drawing itself goes through android.opengl.GLES20, shadowed by
 * gl.ShadowGLES20; the renderer thread is run by gl.ShadowGLSurfaceView.
 */
package javax.microedition.khronos.egl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL10Ext;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;
import javax.microedition.khronos.opengles.GL11ExtensionPack;

/**
 * Hands out one shared EGL10 whose calls succeed without touching any display, and whose contexts
 * all return the same no-op GL proxy; eglMakeCurrent only records display, surfaces and context
 * for the calling thread so that the eglGetCurrent methods can read them back.
 */
public abstract class EGLContext {

    private static final EGL EGL_INSTANCE = new StandInEgl();

    public EGLContext() {
    }

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();

    // ---------------------------------------------------------------------------------------------
    // The stand-in EGL: every call succeeds.

    /** Strings that the stand-in GL answers from glGetString (GL10 and GLES20 alike). */
    static String glString(int name) {
        switch (name) {
            case GL10.GL_VERSION:
                return "OpenGL ES 2.0";
            case GL10.GL_VENDOR:
            case GL10.GL_RENDERER:
                return "Robolectric stand-in";
            case 0x8B8C: // GL_SHADING_LANGUAGE_VERSION
                return "OpenGL ES GLSL ES 1.00";
            default: // GL_EXTENSIONS and anything else
                return "";
        }
    }

    private static final class StandInDisplay extends EGLDisplay {
        @Override
        public String toString() {
            return "StandInEGLDisplay";
        }
    }

    private static final class StandInConfig extends EGLConfig {
        @Override
        public String toString() {
            return "StandInEGLConfig";
        }
    }

    private static final class StandInSurface extends EGLSurface {
        private final int id;

        StandInSurface(int id) {
            this.id = id;
        }

        @Override
        public String toString() {
            return "StandInEGLSurface#" + id;
        }
    }

    private static final class StandInContext extends EGLContext {
        private final int id;

        StandInContext(int id) {
            this.id = id;
        }

        @Override
        public GL getGL() {
            return STAND_IN_GL;
        }

        @Override
        public String toString() {
            return "StandInEGLContext#" + id;
        }
    }

    /** A GL10 (and the other GL interfaces the device's GLImpl has) whose calls do nothing. */
    private static final GL STAND_IN_GL = (GL) Proxy.newProxyInstance(
            EGLContext.class.getClassLoader(),
            new Class<?>[] {GL10.class, GL10Ext.class, GL11.class, GL11Ext.class, GL11ExtensionPack.class},
            new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) {
                    String name = method.getName();
                    if (method.getDeclaringClass() == Object.class) {
                        if (name.equals("equals")) {
                            return proxy == args[0];
                        }
                        if (name.equals("hashCode")) {
                            return System.identityHashCode(proxy);
                        }
                        return "StandInGL10";
                    }
                    if (name.equals("glGetString")) {
                        return glString((Integer) args[0]);
                    }
                    if (name.equals("glGetError")) {
                        return GL10.GL_NO_ERROR;
                    }
                    return defaultValue(method.getReturnType());
                }
            });

    private static Object defaultValue(Class<?> type) {
        if (type == void.class || !type.isPrimitive()) {
            return null;
        }
        if (type == boolean.class) {
            return Boolean.FALSE;
        }
        if (type == int.class) {
            return 0;
        }
        if (type == float.class) {
            return 0f;
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == double.class) {
            return 0d;
        }
        if (type == short.class) {
            return (short) 0;
        }
        if (type == byte.class) {
            return (byte) 0;
        }
        return (char) 0;
    }

    private static final class StandInEgl implements EGL10 {
        private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
        private static final int EGL_OPENGL_ES2_BIT = 4;
        private static final int EGL_WINDOW_BIT = 4;
        private static final int EGL_COVERAGE_BUFFERS_NV = 0x30E0;
        private static final int EGL_COVERAGE_SAMPLES_NV = 0x30E1;

        private final EGLDisplay display = new StandInDisplay();
        private final EGLConfig config = new StandInConfig();
        private final AtomicInteger ids = new AtomicInteger();
        /** Per thread: display, draw surface, read surface, context made current there. */
        private final ThreadLocal<Object[]> current = new ThreadLocal<>();

        /**
         * attrib_list is ignored, so every request gets the same single config and true, where
         * real EGL can match no config at all.
         */
        @Override
        public boolean eglChooseConfig(EGLDisplay display, int[] attrib_list, EGLConfig[] configs,
                int config_size, int[] num_config) {
            if (num_config != null && num_config.length > 0) {
                num_config[0] = 1;
            }
            if (configs != null && configs.length > 0 && config_size > 0) {
                configs[0] = config;
            }
            return true;
        }

        @Override
        public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object native_pixmap) {
            return true;
        }

        @Override
        public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share_context,
                int[] attrib_list) {
            return new StandInContext(ids.incrementAndGet());
        }

        @Override
        public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attrib_list) {
            return new StandInSurface(ids.incrementAndGet());
        }

        @Override
        @Deprecated
        public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object native_pixmap,
                int[] attrib_list) {
            return new StandInSurface(ids.incrementAndGet());
        }

        @Override
        public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object native_window,
                int[] attrib_list) {
            return new StandInSurface(ids.incrementAndGet());
        }

        @Override
        public boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
            return true;
        }

        @Override
        public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
            return true;
        }

        /**
         * Answers from a fixed table whatever config is passed; an attribute missing from the
         * table gives 0 and true, where EGL reports EGL_BAD_ATTRIBUTE and false.
         */
        @Override
        public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
            if (value == null || value.length == 0) {
                return false;
            }
            value[0] = configAttribute(attribute);
            return true;
        }

        private static int configAttribute(int attribute) {
            switch (attribute) {
                case EGL10.EGL_RED_SIZE:
                case EGL10.EGL_GREEN_SIZE:
                case EGL10.EGL_BLUE_SIZE:
                case EGL10.EGL_ALPHA_SIZE:
                    return 8;
                case EGL10.EGL_BUFFER_SIZE:
                    return 32;
                case EGL10.EGL_DEPTH_SIZE:
                    return 16;
                case EGL10.EGL_STENCIL_SIZE:
                case EGL10.EGL_SAMPLES:
                case EGL10.EGL_SAMPLE_BUFFERS:
                case EGL_COVERAGE_BUFFERS_NV:
                case EGL_COVERAGE_SAMPLES_NV:
                    return 0;
                case EGL10.EGL_CONFIG_ID:
                    return 1;
                case EGL10.EGL_RENDERABLE_TYPE:
                    return EGL_OPENGL_ES2_BIT;
                case EGL10.EGL_SURFACE_TYPE:
                    return EGL_WINDOW_BIT;
                case EGL10.EGL_CONFIG_CAVEAT:
                    return EGL10.EGL_NONE;
                case EGL10.EGL_MAX_PBUFFER_WIDTH:
                case EGL10.EGL_MAX_PBUFFER_HEIGHT:
                    return 4096;
                default:
                    return 0;
            }
        }

        @Override
        public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int config_size, int[] num_config) {
            return eglChooseConfig(display, null, configs, config_size, num_config);
        }

        @Override
        public EGLContext eglGetCurrentContext() {
            Object[] c = current.get();
            return c == null ? EGL10.EGL_NO_CONTEXT : (EGLContext) c[3];
        }

        @Override
        public EGLDisplay eglGetCurrentDisplay() {
            Object[] c = current.get();
            return c == null ? EGL10.EGL_NO_DISPLAY : (EGLDisplay) c[0];
        }

        @Override
        public EGLSurface eglGetCurrentSurface(int readdraw) {
            Object[] c = current.get();
            if (c == null) {
                return EGL10.EGL_NO_SURFACE;
            }
            return (EGLSurface) (readdraw == EGL10.EGL_READ ? c[2] : c[1]);
        }

        @Override
        public EGLDisplay eglGetDisplay(Object native_display) {
            return display;
        }

        @Override
        public int eglGetError() {
            return EGL10.EGL_SUCCESS;
        }

        @Override
        public boolean eglInitialize(EGLDisplay display, int[] major_minor) {
            if (major_minor != null && major_minor.length >= 2) {
                major_minor[0] = 1;
                major_minor[1] = 4;
            }
            return true;
        }

        /**
         * Checks neither display nor surfaces and never fails: a null or EGL_NO_CONTEXT context
         * clears this thread's entry, any other is stored as given, whereas real EGL can refuse
         * mismatched surfaces with EGL_BAD_MATCH.
         */
        @Override
        public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
            if (context == null || context == EGL10.EGL_NO_CONTEXT) {
                current.remove();
            } else {
                current.set(new Object[] {display, draw, read, context});
            }
            return true;
        }

        /**
         * Reports client version 2 for every context, whatever attrib_list eglCreateContext was
         * given, and 0 for all attributes except the config id.
         */
        @Override
        public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) {
            if (value == null || value.length == 0) {
                return false;
            }
            value[0] = attribute == EGL_CONTEXT_CLIENT_VERSION ? 2 : attribute == EGL10.EGL_CONFIG_ID ? 1 : 0;
            return true;
        }

        @Override
        public String eglQueryString(EGLDisplay display, int name) {
            switch (name) {
                case EGL10.EGL_VENDOR:
                    return "Robolectric stand-in";
                case EGL10.EGL_VERSION:
                    return "1.4 Robolectric stand-in";
                default:
                    return "";
            }
        }

        /**
         * Writes 0 for every attribute, so EGL_WIDTH and EGL_HEIGHT read as zero instead of the
         * surface's size.
         */
        @Override
        public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) {
            if (value == null || value.length == 0) {
                return false;
            }
            value[0] = 0;
            return true;
        }

        @Override
        public boolean eglReleaseThread() {
            current.remove();
            return true;
        }

        /**
         * Nothing is presented, unlike the real call, which posts the draw surface to its window.
         */
        @Override
        public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
            return true;
        }

        @Override
        public boolean eglTerminate(EGLDisplay display) {
            return true;
        }

        @Override
        public boolean eglWaitGL() {
            return true;
        }

        @Override
        public boolean eglWaitNative(int engine, Object bindTarget) {
            return true;
        }
    }
}
