package com.telvovex.plugin.core;

import dalvik.system.DexClassLoader;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * DexClassLoader over a plugin APK. If a class is not found through it, the class is asked of the
 * parent once more.
 */
public class NoxPluginClassLoader extends DexClassLoader {


    public NoxPluginClassLoader(String dexPath, String optimizedDir, String libraryPath, ClassLoader parent) {
        super(dexPath, optimizedDir, libraryPath, parent);
    }


    @Override
    public Class<?> loadClass(String name) throws ClassNotFoundException {
        Class clazz = null;
        try {
            // The ClassNotFoundException is swallowed so that the parent gets the retry below.
            clazz = super.loadClass(name, false);
        } catch (ClassNotFoundException e) {
        }

        // 找不到时交给父加载器
        if (clazz == null) {
            // If the parent fails too, its ClassNotFoundException is what the caller sees.
            clazz = getParent().loadClass(name);
        }
        return clazz;
    }

    /**
     * Needs a public constructor taking exactly paramClass. Any reflection failure gives null,
     * including an exception thrown by the constructor.
     */
    public <T> Object getClassObject(String name, T param, Class<T> paramClass) {
        try {
            Class clazz = loadClass(name);
            Constructor constructor = clazz.getConstructor(paramClass);
            return constructor.newInstance(param);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Needs an accessible no-argument constructor. Any caught reflection failure gives null.
     */
    public Object getClassObject(String name) {
        try {
            Class clazz = loadClass(name);
            return clazz.newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }



}
