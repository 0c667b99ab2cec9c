/*
 * Calls a method or a no-argument constructor by reflection, opening private members with
 * setAccessible. Most failures become a printed stack trace and a null result.
 */
package com.bravivio.androidsdk.floatballwidget.serviceagency.utils;

import com.bravivio.androidsdk.floatballwidget.serviceagency.exception.AgencyException;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectUtil {

    /**
     * invoke method
     *
     * @param obj method's owner
     * @param methodName method's name
     * @param params parameters
     * @param paramTypes parameters' type
     * @return return value of method
     */
    public static Object invokeMethod(Object obj, String methodName, Object[] params,
            Class[] paramTypes) {
        if (obj == null || methodName == null || methodName.isEmpty()) {
            return null;
        }
        Method method = null;
        // Searches from the runtime class up through its superclasses and stops before Object, so
        // a private method declared in a parent is found; the first class that declares the name
        // with these parameter types wins.
        for (Class<?> clazz = obj.getClass(); clazz != Object.class; clazz = clazz.getSuperclass()) {
            try {
                method = clazz.getDeclaredMethod(methodName, paramTypes);
                break;
            } catch (final Exception ignored) {
            }
        }
        if (method != null) {
            method.setAccessible(true);
            try {
                return method.invoke(obj, params);
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
        // A null result means bad input, no matching method, a failed call, or a method that
        // itself returned null, and callers cannot tell these apart.
        return null;
    }

    /**
     * new a instance of the class
     *
     * @param clazz class
     * @param <T> type
     * @return instance
     */
    public static <T> T newInstance(Class<T> clazz) {
        try {
            Constructor<T> ctor = clazz.getDeclaredConstructor();
            ctor.setAccessible(true);
            return ctor.newInstance();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            // An exception thrown inside the constructor is rethrown as AgencyException, while a
            // missing or inaccessible constructor only yields null.
            throw new AgencyException("Do not do strange operation in the constructor.");
        }
        return null;
    }

}
