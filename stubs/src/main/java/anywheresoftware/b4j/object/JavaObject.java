// Stand-in for the runtime's JavaObject: creates objects and calls their methods by reflection.
package anywheresoftware.b4j.object;

import java.lang.invoke.MethodType;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class JavaObject {
	private Object target;

	/** Null arguments are none; boxed values match primitive parameters. */
	private static boolean fits(Class<?>[] types, Object[] args) {
		if (types.length != args.length) return false;
		for (int i = 0; i < types.length; i++)
			if (args[i] != null && !MethodType.methodType(types[i]).wrap().returnType().isInstance(args[i])) return false;
		return true;
	}

	public void InitializeNewInstance(String className, Object[] args) throws Exception {
		args = args == null ? new Object[0] : args;
		for (Constructor<?> c : Class.forName(className).getConstructors())
			if (fits(c.getParameterTypes(), args)) {
				target = c.newInstance(args);
				return;
			}
		throw new NoSuchMethodException(className);
	}

	public Object RunMethod(String name, Object[] args) throws Exception {
		args = args == null ? new Object[0] : args;
		for (Method m : target.getClass().getMethods())
			if (m.getName().equals(name) && fits(m.getParameterTypes(), args)) return m.invoke(target, args);
		throw new NoSuchMethodException(name);
	}
}
