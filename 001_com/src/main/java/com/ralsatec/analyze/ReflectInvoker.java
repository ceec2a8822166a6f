/*
 * Finds a public method by name and parameter types and invokes it, either statically on a class
 * picked with a fallback or on a given object. Lookup errors and exceptions from the called method
 * are thrown on, the latter wrapped in InvocationTargetException.
 */
package com.ralsatec.analyze;

import com.ralsatec.compat.CompatManager;

import java.lang.reflect.Method;

/**
 * Calls the analytics library by reflection; every failure reaches the caller.
 */
class ReflectInvoker {

    /**
     * A static call on the primary class, or on the fallback class when the primary is missing.
     */
    static Object invoke(String className, String fallbackClassName, String methodName, Object[] args, Class<?>... paramTypes) throws Exception {
        Class<?> clazz = CompatManager.loadClassOrFallback(className, fallbackClassName);
        Method method = clazz.getMethod(methodName, paramTypes);
        // A null receiver makes this a static call; if the method found is an instance method,
        // this throws NullPointerException.
        return method.invoke(null, args);
    }

    static Object invoke(Object target, String methodName, Object[] args, Class<?>[] paramTypes) throws Exception {
        // getMethod finds only public methods, inherited ones included, on the target's runtime
        // class.
        Method method = target.getClass().getMethod(methodName, paramTypes);
        return method.invoke(target, args);
    }

    /**
     * The parameter types are the arguments' own classes; null arguments mean none.
     */
    static Object invoke(Object target, String methodName, Object[] args) throws Exception {
        // Example: a String and an Integer look up (String, Integer), so a method declared with
        // int is not found and NoSuchMethodException follows. A null element throws
        // NullPointerException.
        Class<?>[] paramTypes = new Class<?>[args == null ? 0 : args.length];
        for (int i = 0; i < paramTypes.length; i++) {
            paramTypes[i] = args[i].getClass();
        }
        return invoke(target, methodName, args, paramTypes);
    }
}
