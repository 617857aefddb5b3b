/*
 * Finds a public method by class name, method name and exact parameter types, then invokes it; the
 * static form passes a null target. Any lookup or invocation failure reaches the caller as a
 * checked Exception.
 */
package com.obtatec.gsp.util;

import java.lang.reflect.Method;

/** Calls public methods, including hidden platform ones, by name. */
public class GnReflectionTools {

	/** Invokes the static method {@code methodName} of class {@code className}. */
	public static Object getMethod(String className, String methodName, Class<?>[] types, Object[] args)
			throws Exception {
		return getMethod(className, null, methodName, types, args);
	}

	/** Invokes the method {@code methodName} of class {@code className} on {@code target}. */
	public static Object getMethod(String className, Object target, String methodName, Class<?>[] types,
			Object[] args) throws Exception {
		// Class.getMethod sees only public methods, inherited ones included, and types must match
		// the declared parameter types exactly.
		Method method = Class.forName(className).getMethod(methodName, types);
		return method.invoke(target, args);
	}
}
