/*
 * Stand-in for an OpenGL ES driver, which these machines lack: one GL10 and GL11 whose every call
 * answers 0, false or null and draws nothing, except glGenTextures, which fills its ids with fresh
 * numbers. The project's own code still computes every frame that it hands to this GL.
 */
package net.rbgrn.android.glwallpaperservice;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class StandInGL implements InvocationHandler {
	private int lastTextureId;

	public GL11 gl() {
		return (GL11) Proxy.newProxyInstance(GL11.class.getClassLoader(), new Class<?>[] { GL10.class, GL11.class }, this);
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		if (method.getName().equals("glGenTextures") && args[1] instanceof int[]) {
			int[] ids = (int[]) args[1];
			for (int i = 0; i < (Integer) args[0]; i++)
				ids[(Integer) args[2] + i] = ++lastTextureId;
		}
		Class<?> type = method.getReturnType();
		if (type == boolean.class)
			return false;
		if (type == int.class)
			return 0;
		return null;
	}
}
