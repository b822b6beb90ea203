/*
 * Plain stand-in for the device's GL under Robolectric, which draws nothing.
 *
 * A shadow of android.opengl.GLES20 that builds on Robolectric's own. Robolectric's fills only the
 * int[] forms of glGetShaderiv/glGetProgramiv, while libGDX asks through the IntBuffer forms, so its
 * shaders "failed to compile". Here shaders compile and programs link, uniform and attribute
 * locations are handed out, glGen* hand out increasing ids (from 1) in both their int[] and IntBuffer
 * forms, glGetString tells an OpenGL ES 2.0 device, glGetIntegerv answers sane limits and
 * glCheckFramebufferStatus answers GL_FRAMEBUFFER_COMPLETE. Every other GLES20 native that has no
 * shadow is a no-op returning 0/false/null under Robolectric, so glTexImage2D, glDrawElements and the
 * rest do nothing and glReadPixels leaves the buffer as it was (zeros for a new buffer).
 */
package gl;

import android.opengl.GLES20;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicInteger;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GLES20.class)
public class ShadowGLES20 extends org.robolectric.shadows.ShadowGLES20 {

    private static final int GL_SHADING_LANGUAGE_VERSION = 0x8B8C;

    private static final AtomicInteger nextBuffer = new AtomicInteger();
    private static final AtomicInteger nextTexture = new AtomicInteger();
    private static final AtomicInteger nextFramebuffer = new AtomicInteger();
    private static final AtomicInteger nextRenderbuffer = new AtomicInteger();
    private static final AtomicInteger nextLocation = new AtomicInteger();
    /** A name keeps its location in every program: locations only need to be >= 0 and stable. */
    private static final ConcurrentMap<String, Integer> locations = new ConcurrentHashMap<>();

    private static volatile int[] viewport = {0, 0, 480, 800};
    private static volatile int boundFramebuffer;
    private static volatile int boundRenderbuffer;

    // ----------------------------------------------------------------------------- shader, program

    @Implementation
    protected static void glGetShaderiv(int shader, int pname, int[] params, int offset) {
        checkArray(params, offset, 1);
        params[offset] = shaderParameter(pname);
    }

    @Implementation
    protected static void glGetShaderiv(int shader, int pname, IntBuffer params) {
        checkBuffer(params, 1);
        params.put(params.position(), shaderParameter(pname));
    }

    @Implementation
    protected static void glGetProgramiv(int program, int pname, int[] params, int offset) {
        checkArray(params, offset, 1);
        params[offset] = programParameter(pname);
    }

    @Implementation
    protected static void glGetProgramiv(int program, int pname, IntBuffer params) {
        checkBuffer(params, 1);
        params.put(params.position(), programParameter(pname));
    }

    /**
     * Unlike a real driver, every shader reports GL_COMPILE_STATUS as GL_TRUE whatever its source,
     * so a broken shader still passes here; every other query answers 0.
     */
    private static int shaderParameter(int pname) {
        switch (pname) {
            case GLES20.GL_COMPILE_STATUS:
                return GLES20.GL_TRUE;
            default: // GL_DELETE_STATUS, GL_INFO_LOG_LENGTH, GL_SHADER_SOURCE_LENGTH, ...
                return 0;
        }
    }

    /**
     * Every program reports link and validate status as GL_TRUE whatever its shaders; a real
     * driver reports the actual result.
     */
    private static int programParameter(int pname) {
        switch (pname) {
            case GLES20.GL_LINK_STATUS:
            case GLES20.GL_VALIDATE_STATUS:
                return GLES20.GL_TRUE;
            default: // GL_ACTIVE_UNIFORMS, GL_ACTIVE_ATTRIBUTES, GL_INFO_LOG_LENGTH, ...
                return 0;
        }
    }

    @Implementation
    protected static String glGetShaderInfoLog(int shader) {
        // Always empty, where a device returns the driver's log.
        return "";
    }

    @Implementation
    protected static String glGetProgramInfoLog(int program) {
        return "";
    }

    @Implementation
    protected static int glGetUniformLocation(int program, String name) {
        return location(name);
    }

    @Implementation
    protected static int glGetAttribLocation(int program, String name) {
        return location(name);
    }

    /**
     * Unlike real GL, which answers -1 for a name a program does not use, every non-null name gets
     * a location, the same one in all programs. The first new name gets 0, the next 1, and a
     * repeated name keeps its first number. If two threads race, putIfAbsent keeps the first
     * writer's number, and the loser's number is skipped.
     */
    private static int location(String name) {
        if (name == null) {
            throw new IllegalArgumentException("name == null");
        }
        Integer known = locations.get(name);
        if (known != null) {
            return known;
        }
        Integer fresh = nextLocation.getAndIncrement();
        known = locations.putIfAbsent(name, fresh);
        return known != null ? known : fresh;
    }

    // ------------------------------------------------------------------------------------ glGen*

    @Implementation
    protected static void glGenBuffers(int n, int[] buffers, int offset) {
        generate(nextBuffer, n, buffers, offset);
    }

    @Implementation
    protected static void glGenBuffers(int n, IntBuffer buffers) {
        generate(nextBuffer, n, buffers);
    }

    @Implementation
    protected static void glGenTextures(int n, int[] textures, int offset) {
        generate(nextTexture, n, textures, offset);
    }

    @Implementation
    protected static void glGenTextures(int n, IntBuffer textures) {
        generate(nextTexture, n, textures);
    }

    @Implementation
    protected static void glGenFramebuffers(int n, int[] framebuffers, int offset) {
        generate(nextFramebuffer, n, framebuffers, offset);
    }

    @Implementation
    protected static void glGenFramebuffers(int n, IntBuffer framebuffers) {
        generate(nextFramebuffer, n, framebuffers);
    }

    @Implementation
    protected static void glGenRenderbuffers(int n, int[] renderbuffers, int offset) {
        generate(nextRenderbuffer, n, renderbuffers, offset);
    }

    @Implementation
    protected static void glGenRenderbuffers(int n, IntBuffer renderbuffers) {
        generate(nextRenderbuffer, n, renderbuffers);
    }

    private static void generate(AtomicInteger counter, int n, int[] ids, int offset) {
        checkArray(ids, offset, n);
        for (int i = 0; i < n; i++) {
            // Ids start at 1, count up per kind for the whole JVM and never repeat, whichever
            // context asks.
            ids[offset + i] = counter.incrementAndGet();
        }
    }

    private static void generate(AtomicInteger counter, int n, IntBuffer ids) {
        checkBuffer(ids, n);
        int at = ids.position();
        for (int i = 0; i < n; i++) {
            ids.put(at + i, counter.incrementAndGet());
        }
    }

    // --------------------------------------------------------------------------------- state, queries

    @Implementation
    protected static String glGetString(int name) {
        switch (name) {
            case GLES20.GL_VERSION:
                // These are fixed strings, not the driver's.
                return "OpenGL ES 2.0";
            case GLES20.GL_VENDOR:
            case GLES20.GL_RENDERER:
                return "Robolectric stand-in";
            case GL_SHADING_LANGUAGE_VERSION:
                return "OpenGL ES GLSL ES 1.00";
            default: // GL_EXTENSIONS: none
                return "";
        }
    }

    @Implementation
    protected static void glViewport(int x, int y, int width, int height) {
        viewport = new int[] {x, y, width, height};
    }

    @Implementation
    protected static void glBindFramebuffer(int target, int framebuffer) {
        boundFramebuffer = framebuffer;
    }

    @Implementation
    protected static void glBindRenderbuffer(int target, int renderbuffer) {
        boundRenderbuffer = renderbuffer;
    }

    @Implementation
    protected static int glCheckFramebufferStatus(int target) {
        // Always answers complete, whatever is attached, where a device checks the attachments.
        return GLES20.GL_FRAMEBUFFER_COMPLETE;
    }

    @Implementation
    protected static void glGetIntegerv(int pname, int[] params, int offset) {
        int[] values = integers(pname);
        checkArray(params, offset, 1);
        int n = Math.min(values.length, params.length - offset);
        System.arraycopy(values, 0, params, offset, n);
    }

    @Implementation
    protected static void glGetIntegerv(int pname, IntBuffer params) {
        int[] values = integers(pname);
        checkBuffer(params, 1);
        int at = params.position();
        int n = Math.min(values.length, params.remaining());
        for (int i = 0; i < n; i++) {
            params.put(at + i, values[i]);
        }
    }

    private static int[] integers(int pname) {
        switch (pname) {
            case GLES20.GL_MAX_TEXTURE_SIZE:
            case GLES20.GL_MAX_CUBE_MAP_TEXTURE_SIZE:
            case GLES20.GL_MAX_RENDERBUFFER_SIZE:
                return new int[] {4096};
            case GLES20.GL_MAX_VIEWPORT_DIMS:
                return new int[] {4096, 4096};
            case GLES20.GL_MAX_TEXTURE_IMAGE_UNITS:
            case GLES20.GL_MAX_COMBINED_TEXTURE_IMAGE_UNITS:
            case GLES20.GL_MAX_VERTEX_TEXTURE_IMAGE_UNITS:
            case GLES20.GL_MAX_VERTEX_ATTRIBS:
            case GLES20.GL_MAX_VARYING_VECTORS:
                return new int[] {16};
            case GLES20.GL_MAX_VERTEX_UNIFORM_VECTORS:
                return new int[] {256};
            case GLES20.GL_MAX_FRAGMENT_UNIFORM_VECTORS:
                return new int[] {224};
            case GLES20.GL_RED_BITS:
            case GLES20.GL_GREEN_BITS:
            case GLES20.GL_BLUE_BITS:
            case GLES20.GL_ALPHA_BITS:
            case GLES20.GL_SUBPIXEL_BITS:
                return new int[] {8};
            case GLES20.GL_DEPTH_BITS:
                return new int[] {16};
            case GLES20.GL_VIEWPORT:
                return viewport.clone();
            case GLES20.GL_SCISSOR_BOX:
                // Reports the viewport last set through glViewport rather than any box set by
                // glScissor.
                return viewport.clone();
            case GLES20.GL_FRAMEBUFFER_BINDING:
                return new int[] {boundFramebuffer};
            case GLES20.GL_RENDERBUFFER_BINDING:
                return new int[] {boundRenderbuffer};
            case GLES20.GL_ALIASED_LINE_WIDTH_RANGE:
            case GLES20.GL_ALIASED_POINT_SIZE_RANGE:
                return new int[] {1, 64};
            case GLES20.GL_UNPACK_ALIGNMENT:
            case GLES20.GL_PACK_ALIGNMENT:
                return new int[] {4};
            case GLES20.GL_IMPLEMENTATION_COLOR_READ_FORMAT:
                return new int[] {GLES20.GL_RGBA};
            case GLES20.GL_IMPLEMENTATION_COLOR_READ_TYPE:
                return new int[] {GLES20.GL_UNSIGNED_BYTE};
            // An unknown pname answers 0 and records no error, where real GL raises
            // GL_INVALID_ENUM.
            default:
                return new int[] {0};
        }
    }

    @Implementation
    protected static void glGetFloatv(int pname, FloatBuffer params) {
        if (params == null) {
            throw new IllegalArgumentException("params == null");
        }
        checkBuffer(params.remaining(), 1);
        int[] values = integers(pname);
        int at = params.position();
        int n = Math.min(values.length, params.remaining());
        for (int i = 0; i < n; i++) {
            params.put(at + i, values[i]);
        }
    }

    // ----------------------------------------------------------------------------------- checks
    // The same argument checks as the device's GLES20 bindings.

    private static void checkArray(int[] array, int offset, int needed) {
        if (array == null) {
            throw new IllegalArgumentException("params == null");
        }
        if (offset < 0) {
            throw new IllegalArgumentException("offset < 0");
        }
        if (array.length - offset < needed) {
            throw new IllegalArgumentException("length - offset < needed");
        }
    }

    private static void checkBuffer(IntBuffer buffer, int needed) {
        if (buffer == null) {
            throw new IllegalArgumentException("params == null");
        }
        checkBuffer(buffer.remaining(), needed);
    }

    private static void checkBuffer(int remaining, int needed) {
        if (remaining < needed) {
            throw new IllegalArgumentException("remaining() < needed");
        }
    }
}
