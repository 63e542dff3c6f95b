package dornerix.classic.cards.host;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import java.nio.IntBuffer;

/**
 * The host's GLES20 for runs under Robolectric: Robolectric's shadow answers only the int[] forms,
 * while libGDX asks through IntBuffers and reads the GL strings. Shaders compile and link, no
 * attribute or uniform is reported, and nothing is drawn.
 */
@Implements(GLES20.class)
public class HostGLES20 extends ShadowGLES20 {

    @Implementation
    protected static void glGetShaderiv(int shader, int pname, IntBuffer params) {
        params.put(params.position(), pname == GLES20.GL_COMPILE_STATUS ? GLES20.GL_TRUE : 0);
    }

    @Implementation
    protected static void glGetProgramiv(int program, int pname, IntBuffer params) {
        params.put(params.position(), pname == GLES20.GL_LINK_STATUS ? GLES20.GL_TRUE : 0);
    }

    @Implementation
    protected static void glGetIntegerv(int pname, IntBuffer params) {
        params.put(params.position(), pname == GLES20.GL_MAX_TEXTURE_SIZE ? 4096 : 0);
    }

    @Implementation
    protected static String glGetString(int name) {
        return name == GLES20.GL_VERSION ? "OpenGL ES 2.0 host" : "";
    }
}
