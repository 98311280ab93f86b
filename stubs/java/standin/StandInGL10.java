package standin;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the GL10 that a device's GL thread hands to the renderer: glGenTextures hands out
 * new texture names, every other call does nothing and returns its type's zero.
 */
public class StandInGL10 {

	public static GL10 create() {
		return (GL10) java.lang.reflect.Proxy.newProxyInstance(GL10.class.getClassLoader(),
				new Class<?>[] { GL10.class }, new InvocationHandler() {
					private int mLastTexture = 0;

					// Nothing is drawn, and glGetError answers 0 like every other int call, so no
					// GL error ever shows, unlike a device's GL.
					public Object invoke(Object proxy, Method method, Object[] args) {
						if (method.getName().equals("glGenTextures") && args[1] instanceof int[]) {
							for (int i = 0; i < (Integer) args[0]; i++) {
								((int[]) args[1])[(Integer) args[2] + i] = ++mLastTexture;
							}
						}
						Class<?> type = method.getReturnType();
						return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
					}
				});
	}
}
