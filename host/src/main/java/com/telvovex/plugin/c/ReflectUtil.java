package com.telvovex.plugin.c;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reflection helpers. Failures are logged and give null rather than throwing.
 */
public class ReflectUtil {


    /**
     * Forwards to invokeMethod with no parameter types and values, so only the no-argument
     * overload is found and called.
     */
    public static Object invokeStaticMethod(String pClassName,
                                            String pMethodName, Class[] pParamTypes, Object[] pParamValues) {

        return invokeMethod(null, pClassName, pMethodName, null, null);
    }

    /**
     * Only methods declared on the named class itself are found, not inherited ones. A null result
     * can mean a failure, a void method, or a real null return.
     */
    public static Object invokeMethodWithLoader(ClassLoader loader, Object pInstance, String pClassName, String pMethodName,
                                                Class[] pParamTypes, Object[] pParamValues) {
        try {
            Class clazz = loader.loadClass(pClassName);
            Method method = clazz.getDeclaredMethod(pMethodName,
                    pParamTypes);
            // Allows private and hidden methods to be called.
            method.setAccessible(true);

            return method.invoke(pInstance, pParamValues);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 反射调用方法
     */
    public static Object invokeMethod(Object pInstance, String pClassName, String pMethodName, Class[] pParamTypes,
                                      Object[] pParamValues) {
        return invokeMethodWithLoader(ReflectUtil.class.getClassLoader(), pInstance, pClassName, pMethodName, pParamTypes, pParamValues);
    }

    /**
     * 反射获取属性
     */
    public static Object getField(Object pInstance, Class clazz, String pFieldName) {
        try {
            Field field = clazz.getDeclaredField(pFieldName);
            field.setAccessible(true);
            return field.get(pInstance);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            try {
                Field superField = clazz.getSuperclass().getDeclaredField(pFieldName);
                superField.setAccessible(true);
                return superField.get(pInstance);
            } catch (Exception e1) {
                // Both exceptions are logged so the failure shows for the class and for its
                // superclass.
                e.printStackTrace();
                e1.printStackTrace();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Object getFieldByClassName(Object pInstance, String className, String pFieldName) {
        try {
            // Class.forName resolves through ReflectUtil's own class loader.
            Class clazz = Class.forName(className);
            return getField(pInstance, clazz, pFieldName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same lookup rule as getField, but the class is loaded through ReflectUtil's class loader. On
     * failure the field keeps its old value.
     */
    public static void setFieldValue(Object pInstance, String className, String pFieldName, Object value) {
        ClassLoader loader = ReflectUtil.class.getClassLoader();
        Class clazz = null;
        try {
            clazz = loader.loadClass(className);
            Field field = clazz.getDeclaredField(pFieldName);
            field.setAccessible(true);
            field.set(pInstance, value);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            try {
                Field superField = clazz.getSuperclass().getDeclaredField(pFieldName);
                superField.setAccessible(true);
                superField.set(pInstance, value);
            } catch (Exception e1) {
                e.printStackTrace();
                e1.printStackTrace();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
