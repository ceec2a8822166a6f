/*
 * Finds and calls a static method by class and method name, picking the first declared method
 * whose name matches and whose parameters accept the given arguments. of only keeps the class
 * name, and Class.forName runs at each invoke, so nothing is cached and every call repeats the
 * lookup.
 */
package com.ralsatec.utils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Calls a static method of a class that the app may not pack (another SDK), by name. The class is
 * looked up at the call, so a missing class or method reaches the caller as an exception.
 */
public class ReflectionBridge {
    private final String className;

    private ReflectionBridge(String className) {
        this.className = className;
    }

    public static ReflectionBridge of(String className) {
        return new ReflectionBridge(className);
    }

    /**
     * The static method of that name whose parameters take the arguments (a null takes any
     * object parameter).
     */
    public Object invoke(String methodName, Object... args) throws Exception {
        // A null varargs array, as from invoke(name, (Object[]) null), is taken as no arguments.
        Object[] values = args == null ? new Object[0] : args;
        Class<?> clazz = Class.forName(className);
        // getDeclaredMethods includes private methods but not inherited ones, and its order is
        // unspecified. When two overloads both accept the arguments, either one may be chosen.
        for (Method method : clazz.getDeclaredMethods()) {
            if (method.getName().equals(methodName) && Modifier.isStatic(method.getModifiers())
                    && accepts(method.getParameterTypes(), values)) {
                // setAccessible is needed to call a private or package-private method.
                method.setAccessible(true);
                // An exception thrown by the target method arrives wrapped in
                // InvocationTargetException.
                return method.invoke(null, values);
            }
        }
        throw new NoSuchMethodException(className + "." + methodName + " with " + values.length + " arguments");
    }

    private static boolean accepts(Class<?>[] types, Object[] values) {
        // A varargs method counts as one array parameter, so its arguments must already be packed
        // into a single array.
        if (types.length != values.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            // A null fits any object parameter but no primitive one. A non-null value must be an
            // instance of the boxed type: an Integer 3 fits int but not long, because no widening
            // is tried.
            if (values[i] == null ? types[i].isPrimitive() : !box(types[i]).isInstance(values[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) {
            return Integer.class;
        } else if (type == long.class) {
            return Long.class;
        } else if (type == boolean.class) {
            return Boolean.class;
        } else if (type == double.class) {
            return Double.class;
        } else if (type == float.class) {
            return Float.class;
        } else if (type == short.class) {
            return Short.class;
        } else if (type == byte.class) {
            return Byte.class;
        }
        // Only char is left here, since void never appears as a parameter type.
        return Character.class;
    }
}
