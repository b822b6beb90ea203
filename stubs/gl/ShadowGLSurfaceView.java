/*
 * Plain stand-in for the device's GL under Robolectric, which draws nothing.
 *
 * A shadow of android.opengl.GLSurfaceView. Robolectric's own lets the view start the framework's GL
 * thread, which waits forever for a surface that never comes. This one keeps the renderer given to
 * setRenderer and, from onResume on, runs it on a thread of its own, as the device's GL thread would:
 *   - it waits (at most LAYOUT_WAIT_MS) for the view to be laid out, then makes an EGL context
 *     current through the EGL stand-in (javax.microedition.khronos.egl.EGLContext in this tree);
 *   - onSurfaceCreated(gl, config), with a GL10 whose glGetString tells "OpenGL ES 2.0";
 *   - onSurfaceChanged(gl, width, height) with the view's size, or DEFAULT_WIDTH x DEFAULT_HEIGHT
 *     when it was not laid out in time, and again whenever the view's laid-out size changes;
 *   - onDrawFrame(gl) about every FRAME_INTERVAL_MS while the render mode is continuous, or once per
 *     requestRender() when it is RENDERMODE_WHEN_DIRTY;
 *   - queueEvent(runnable) runs the runnable on that thread (kept until the thread runs if it is not
 *     running yet).
 * onPause stops and joins the thread; so does leaving the window (onDetachedFromWindow), and coming
 * back to a window restarts it if the view was resumed. The context survives a pause when the view
 * preserves it (setPreserveEGLContextOnPause(true), as libGDX asks), so the next onResume calls only
 * onSurfaceChanged; otherwise, and after the view was detached from its window, onSurfaceCreated
 * is called again. The EGL setters, requestRender, setRenderMode and the SurfaceHolder callbacks do
 * not touch the framework's GL thread, which never exists here.
 *
 * Nothing thrown on the GL thread vanishes: each exception that a renderer callback or a queued event
 * throws is printed with its stack trace to stderr (a repeat of the same one is counted and noted
 * more briefly) and kept for tests in getGlThreadErrors(). The thread then goes on drawing frames,
 * because libGDX's AndroidGraphics waits on its pause/destroy handshake in onDrawFrame and would
 * otherwise hang the activity's onPause.
 *
 * Robolectric does not call resetters of custom shadows, so a GL thread whose activity a test never
 * pauses lives on until the next test sets up its application (it checks RuntimeEnvironment.application
 * each frame) or until stopAllGlThreads() is called, e.g. from a test's @After.
 */
package gl;

import android.app.Application;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Reflector;

@Implements(GLSurfaceView.class)
public class ShadowGLSurfaceView extends org.robolectric.shadows.ShadowGLSurfaceView {

    /** Time between two frames in continuous rendering, like a 60 Hz display. */
    public static final long FRAME_INTERVAL_MS = 16;
    /** How long the GL thread waits for the view to be laid out before using the default size. */
    public static final long LAYOUT_WAIT_MS = 1000;
    public static final int DEFAULT_WIDTH = 480;
    public static final int DEFAULT_HEIGHT = 800;

    private static final long JOIN_TIMEOUT_MS = 10_000;
    private static final long IDLE_POLL_MS = 50;
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
    private static final int EGL_OPENGL_ES2_BIT = 4;
    private static final int MAX_KEPT_ERRORS = 200;
    private static final String TAG = "[GL stand-in] ";

    private static final AtomicInteger threadNumbers = new AtomicInteger();
    private static final Set<ShadowGLSurfaceView> withLiveThread = ConcurrentHashMap.newKeySet();
    private static final List<Throwable> errors = new ArrayList<>();

    @RealObject
    private GLSurfaceView realView;

    private final Object lock = new Object();
    // Guarded by lock.
    private GLSurfaceView.Renderer renderer;
    private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
    private boolean renderRequested = true;
    private final ArrayDeque<Runnable> events = new ArrayDeque<>();
    private boolean resumed;
    private boolean detached;
    private GlThread glThread;

    private volatile long framesDrawn;

    // EGL state that outlives one GL thread while the context is preserved; touched by the GL thread
    // only (one at a time: a new one starts after the last one was joined).
    private EGLDisplay eglDisplay;
    private EGLConfig eglConfig;
    private EGLContext eglContext;

    // ------------------------------------------------------------------------------ renderer, mode

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        synchronized (lock) {
            if (this.renderer != null) {
                throw new IllegalStateException("setRenderer has already been called for this instance.");
            }
            this.renderer = renderer;
        }
    }

    /** The renderer given to setRenderer, or null. */
    public GLSurfaceView.Renderer getRenderer() {
        synchronized (lock) {
            return renderer;
        }
    }

    @Implementation
    protected void setRenderMode(int renderMode) {
        if (renderMode != GLSurfaceView.RENDERMODE_WHEN_DIRTY
                && renderMode != GLSurfaceView.RENDERMODE_CONTINUOUSLY) {
            throw new IllegalArgumentException("renderMode");
        }
        synchronized (lock) {
            this.renderMode = renderMode;
            lock.notifyAll();
        }
    }

    @Implementation
    protected int getRenderMode() {
        synchronized (lock) {
            return renderMode;
        }
    }

    @Implementation
    protected void requestRender() {
        synchronized (lock) {
            renderRequested = true;
            lock.notifyAll();
        }
    }

    @Implementation
    protected void queueEvent(Runnable r) {
        if (r == null) {
            throw new IllegalArgumentException("r must not be null");
        }
        synchronized (lock) {
            events.add(r);
            lock.notifyAll();
        }
    }

    // ------------------------------------------------------------------------------ life cycle

    @Implementation
    protected void onResume() {
        synchronized (lock) {
            resumed = true;
        }
        startGlThread();
    }

    @Implementation
    protected void onPause() {
        synchronized (lock) {
            resumed = false;
        }
        stopGlThread(false);
    }

    // Named apart from ShadowSurfaceView.onAttachedToWindow, which the framework's
    // GLSurfaceView.onAttachedToWindow reaches through super: an override would call itself.
    @Implementation(methodName = "onAttachedToWindow")
    protected void onAttachedToWindowShadow() {
        Reflector.reflector(GLSurfaceViewReflector.class, realView).onAttachedToWindow();
        boolean restart;
        synchronized (lock) {
            restart = detached && resumed;
            detached = false;
        }
        if (restart) {
            startGlThread();
        }
    }

    @Implementation
    protected void onDetachedFromWindow() {
        synchronized (lock) {
            detached = true;
        }
        // As on the device, leaving the window ends the GL thread and its EGL context.
        stopGlThread(true);
        Reflector.reflector(GLSurfaceViewReflector.class, realView).onDetachedFromWindow();
    }

    // The framework's implementations hand these to its GL thread, which does not exist here.

    @Implementation
    protected void surfaceCreated(SurfaceHolder holder) {
    }

    @Implementation
    protected void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Implementation
    protected void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
    }

    @Implementation
    protected void surfaceRedrawNeeded(SurfaceHolder holder) {
        requestRender();
    }

    @Implementation
    protected void surfaceRedrawNeededAsync(SurfaceHolder holder, Runnable finishDrawing) {
        requestRender();
        if (finishDrawing != null) {
            finishDrawing.run();
        }
    }

    // ------------------------------------------------------------------------------ for tests

    /** Frames drawn (onDrawFrame calls) for this view so far. */
    public long getFramesDrawn() {
        return framesDrawn;
    }

    /** Waits until this view has drawn at least {@code count} frames in all; false on time-out. */
    public boolean awaitFramesDrawn(long count, long timeoutMs) throws InterruptedException {
        long deadline = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(timeoutMs);
        while (framesDrawn < count) {
            if (System.nanoTime() >= deadline) {
                return false;
            }
            Thread.sleep(5);
        }
        return true;
    }

    public boolean isGlThreadRunning() {
        synchronized (lock) {
            return glThread != null && glThread.isAlive();
        }
    }

    /** Everything a renderer callback or queued event threw on a GL thread (up to 200), oldest first. */
    public static List<Throwable> getGlThreadErrors() {
        synchronized (errors) {
            return new ArrayList<>(errors);
        }
    }

    public static void clearGlThreadErrors() {
        synchronized (errors) {
            errors.clear();
        }
    }

    /** Stops and joins every running GL thread, as if each view was paused (for a test's @After). */
    public static void stopAllGlThreads() {
        for (ShadowGLSurfaceView view : new ArrayList<>(withLiveThread)) {
            view.stopGlThread(true);
        }
    }

    /** Not called by Robolectric for a custom shadow (see the top of this file), but safe to call. */
    @Resetter
    public static void reset() {
        stopAllGlThreads();
    }

    // ------------------------------------------------------------------------------ the GL thread

    private void startGlThread() {
        synchronized (lock) {
            if (glThread != null || renderer == null) {
                return;
            }
            glThread = new GlThread(renderer);
            withLiveThread.add(this);
            glThread.start();
        }
    }

    private void stopGlThread(boolean loseContext) {
        GlThread thread;
        synchronized (lock) {
            thread = glThread;
            glThread = null;
            if (thread == null) {
                return;
            }
            thread.exitRequested = true;
            if (loseContext) {
                thread.loseContext = true;
            }
            lock.notifyAll();
        }
        if (Thread.currentThread() == thread) {
            return; // asked from a callback on the GL thread itself: it ends after that callback
        }
        try {
            thread.join(JOIN_TIMEOUT_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (thread.isAlive()) {
            Throwable where = new Throwable("stack of " + thread.getName() + " (still running)");
            where.setStackTrace(thread.getStackTrace());
            System.err.println(TAG + thread.getName() + " did not stop within " + JOIN_TIMEOUT_MS + " ms:");
            where.printStackTrace(System.err);
        }
    }

    private static void keep(Throwable t) {
        synchronized (errors) {
            if (errors.size() < MAX_KEPT_ERRORS) {
                errors.add(t);
            }
        }
    }

    private final class GlThread extends Thread {
        private final GLSurfaceView.Renderer renderer;
        // The field, not getApplication(), which could build an application from this thread.
        @SuppressWarnings("deprecation")
        private final Application application = RuntimeEnvironment.application;
        private final Map<String, Integer> seen = new HashMap<>();
        volatile boolean exitRequested;
        volatile boolean loseContext;
        private int width;
        private int height;

        GlThread(GLSurfaceView.Renderer renderer) {
            super("GLThread (stand-in) " + threadNumbers.incrementAndGet());
            this.renderer = renderer;
            setDaemon(true);
            setContextClassLoader(Thread.currentThread().getContextClassLoader());
            setUncaughtExceptionHandler((thread, e) -> {
                System.err.println(TAG + "uncaught exception on " + thread.getName() + ":");
                e.printStackTrace(System.err);
                keep(e);
            });
        }

        /** Asked to stop, or the test that started this thread is over. */
        @SuppressWarnings("deprecation")
        private boolean shouldExit() {
            if (exitRequested) {
                return true;
            }
            if (application != null && RuntimeEnvironment.application != application) {
                exitRequested = true;
                loseContext = true;
                return true;
            }
            return false;
        }

        @Override
        public void run() {
            try {
                int[] size = awaitSize();
                if (size != null) {
                    render(size[0], size[1]);
                }
            } finally {
                withLiveThread.remove(ShadowGLSurfaceView.this);
                for (Map.Entry<String, Integer> entry : seen.entrySet()) {
                    if (entry.getValue() > 1) {
                        System.err.println(TAG + getName() + " ended; " + entry.getKey() + " was thrown "
                                + entry.getValue() + " times in all");
                    }
                }
            }
        }

        /** The view's laid-out size, the default one if it is not laid out in time, null to exit. */
        private int[] awaitSize() {
            long deadline = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(LAYOUT_WAIT_MS);
            while (!shouldExit()) {
                int w = realView.getWidth();
                int h = realView.getHeight();
                if (w > 0 && h > 0) {
                    return new int[] {w, h};
                }
                if (System.nanoTime() >= deadline) {
                    return new int[] {DEFAULT_WIDTH, DEFAULT_HEIGHT};
                }
                synchronized (lock) {
                    if (!exitRequested) {
                        waitOnLock(5);
                    }
                }
            }
            return null;
        }

        private void render(int initialWidth, int initialHeight) {
            EGL10 egl = (EGL10) EGLContext.getEGL();
            boolean newContext = eglContext == null;
            if (newContext) {
                eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
                egl.eglInitialize(eglDisplay, new int[2]);
                EGLConfig[] configs = new EGLConfig[1];
                egl.eglChooseConfig(eglDisplay,
                        new int[] {EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE},
                        configs, 1, new int[1]);
                eglConfig = configs[0];
                eglContext = egl.eglCreateContext(eglDisplay, eglConfig, EGL10.EGL_NO_CONTEXT,
                        new int[] {EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE});
            }
            EGLSurface surface = egl.eglCreateWindowSurface(eglDisplay, eglConfig, realView.getHolder(), null);
            egl.eglMakeCurrent(eglDisplay, surface, surface, eglContext);
            final GL10 gl = (GL10) eglContext.getGL();
            try {
                final EGLConfig config = eglConfig;
                if (newContext) {
                    call("onSurfaceCreated", () -> renderer.onSurfaceCreated(gl, config));
                }
                width = initialWidth;
                height = initialHeight;
                call("onSurfaceChanged", () -> renderer.onSurfaceChanged(gl, width, height));
                long nextFrame = System.nanoTime();
                while (!shouldExit()) {
                    runEvents();
                    if (shouldExit()) {
                        break;
                    }
                    int w = realView.getWidth();
                    int h = realView.getHeight();
                    if (w > 0 && h > 0 && (w != width || h != height)) {
                        width = w;
                        height = h;
                        call("onSurfaceChanged", () -> renderer.onSurfaceChanged(gl, width, height));
                    }
                    if (System.nanoTime() >= nextFrame && takeDrawRequest()) {
                        call("onDrawFrame", () -> renderer.onDrawFrame(gl));
                        framesDrawn++;
                        egl.eglSwapBuffers(eglDisplay, surface);
                        nextFrame = Math.max(nextFrame + TimeUnit.MILLISECONDS.toNanos(FRAME_INTERVAL_MS),
                                System.nanoTime());
                    }
                    awaitWork(nextFrame);
                }
            } finally {
                egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
                egl.eglDestroySurface(eglDisplay, surface);
                if (loseContext || !preservesContext()) {
                    egl.eglDestroyContext(eglDisplay, eglContext);
                    eglContext = null;
                }
            }
        }

        private boolean preservesContext() {
            try {
                return realView.getPreserveEGLContextOnPause();
            } catch (Throwable t) {
                return false;
            }
        }

        private void runEvents() {
            while (!shouldExit()) {
                Runnable event;
                synchronized (lock) {
                    event = events.poll();
                }
                if (event == null) {
                    return;
                }
                call("a queued event", event);
            }
        }

        private boolean takeDrawRequest() {
            synchronized (lock) {
                boolean draw = renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY || renderRequested;
                renderRequested = false;
                return draw;
            }
        }

        /** Sleeps until the next frame is due, an event is queued, or the thread is asked to stop. */
        private void awaitWork(long nextFrame) {
            synchronized (lock) {
                if (exitRequested || !events.isEmpty()) {
                    return;
                }
                boolean wantsFrame = renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY || renderRequested;
                long waitMs = wantsFrame
                        ? TimeUnit.NANOSECONDS.toMillis(nextFrame - System.nanoTime() + 999_999)
                        : IDLE_POLL_MS; // still wake up now and then to see size changes and the test's end
                if (waitMs > 0) {
                    waitOnLock(waitMs);
                }
            }
        }

        private void waitOnLock(long ms) {
            try {
                lock.wait(ms);
            } catch (InterruptedException e) {
                exitRequested = true;
            }
        }

        private void call(String what, Runnable callback) {
            try {
                callback.run();
            } catch (Throwable t) {
                report(what, t);
            }
        }

        private void report(String what, Throwable t) {
            StackTraceElement[] stack = t.getStackTrace();
            String key = what + ": " + t + (stack.length > 0 ? " at " + stack[0] : "");
            Integer before = seen.get(key);
            int count = before == null ? 1 : before + 1;
            seen.put(key, count);
            if (count == 1) {
                System.err.println(TAG + getName() + ": " + what + " threw:");
                t.printStackTrace(System.err);
                keep(t);
            } else if (count == 2 || count == 10 || count == 100 || count % 1000 == 0) {
                System.err.println(TAG + getName() + ": " + what + " threw the same again (" + count
                        + " times so far): " + t);
            }
        }
    }

    @ForType(GLSurfaceView.class)
    interface GLSurfaceViewReflector {
        @Direct
        void onAttachedToWindow();

        @Direct
        void onDetachedFromWindow();
    }
}
