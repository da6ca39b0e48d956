/*
 * Static reflection helpers load classes through a DexClassLoader, construct instances and invoke
 * instance or static methods on them. Each helper catches any Exception, prints its stack trace
 * and returns null or nothing, except the Class-based loadMethod, which returns the argument
 * array. The two overloads that take a resource code and GDPluginLoadErrorCallback put the
 * callback in a shared static field for the length of the call, pass the code to it on failure,
 * then clear it. Several overloads take a DexClassLoader they never use.
 */
package com.gd.sdk.plugin;

import dalvik.system.DexClassLoader;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * @ 描述：【调用类创建】
 * <p/>
 */
public class GDPluginReflect {

    /**
     * Non-null only while a callback-taking overload is running; it is reset to null at the end of
     * each such call.
     */
    public static GDPluginLoadErrorCallback mGDPluginLoadErrorCallback;

    /**
     * Returns null when the class cannot be found or loaded.
     */
    public static Class<?> loadClass(DexClassLoader dexClassLoader, String className) {
        Class<?> clazz = null;
        try {
            clazz = dexClassLoader.loadClass(className);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clazz;
    }

    /**
     * Class.newInstance needs an accessible no-argument constructor; a private one makes this
     * return null.
     */
    public static Object loadNewInstance(DexClassLoader dexClassLoader, String className) {
        Object object = null;
        try {
            Class<?> clazz = dexClassLoader.loadClass(className);
            object = clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Here clazz must already be loaded, and the dexClassLoader argument is ignored.
     */
    public static Object loadNewInstance(DexClassLoader dexClassLoader, Class<?> clazz) {
        Object object = null;
        try {
            object = clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * getDeclaredConstructor matches exact declared types, so a constructor (Context, int) needs
     * {Context.class, int.class}. setAccessible lets private constructors be used too.
     */
    public static Object loadNewInstance(DexClassLoader dexClassLoader, Class<?> clazz,
                                         Class<?>[] ctorParamClss, Object[] ctorArgs) {
        Object object = null;
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor(ctorParamClss);
            constructor.setAccessible(true);
            object = constructor.newInstance(ctorArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Unlike loadNewInstance with a class name, this reaches a non-public no-argument constructor
     * through setAccessible.
     */
    public static Object loadClassCtor(DexClassLoader dexClassLoader, String classFullName) {
        Object object = null;
        try {
            Class<?> clazz = dexClassLoader.loadClass(classFullName);
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            object = constructor.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    public static Object loadClassCtor(DexClassLoader dexClassLoader, String classFullName,
                                       Class<?>[] ctorParamClss, Object[] ctorArgs) {
        Object object = null;
        try {
            Class<?> clazz = dexClassLoader.loadClass(classFullName);
            Constructor<?> constructor = clazz.getDeclaredConstructor(ctorParamClss);
            constructor.setAccessible(true);
            object = constructor.newInstance(ctorArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * getMethod finds only public methods, inherited ones included, on the object's runtime class.
     * An exception thrown inside the target arrives wrapped in InvocationTargetException and also
     * triggers the callback with resourceCode. A null object throws outside the try block.
     */
    public static Object loadMethod(Object object, String methodName, Class<?>[] paramTypes, Object[] paramArgs, int resourceCode, GDPluginLoadErrorCallback gdPluginLoadErrorCallback) {
        Object result = null;

        mGDPluginLoadErrorCallback = gdPluginLoadErrorCallback;

        try {
            Method method = object.getClass().getMethod(methodName, paramTypes);
            method.setAccessible(true);
            result = method.invoke(object, paramArgs);
        } catch (Exception e) {
            if (mGDPluginLoadErrorCallback != null) {
                mGDPluginLoadErrorCallback.onPluginLoadError(resourceCode);
            }
            e.printStackTrace();
        }
        // Cleared after both success and failure, so a later call without a callback never sees
        // this one.
        mGDPluginLoadErrorCallback = null;
        return result;
    }

    public static Object loadMethod(Object object, String methodName, Class<?>[] paramTypes, Object[] paramArgs) {
        Object result = null;
        try {
            Method method = object.getClass().getMethod(methodName, paramTypes);
            method.setAccessible(true);
            result = method.invoke(object, paramArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    public static Object loadMethod(Object object, String methodName) {
        Object result = null;
        try {
            Method method = object.getClass().getMethod(methodName);
            method.setAccessible(true);
            // A null argument array is accepted for a method with no parameters.
            result = method.invoke(object, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The lookup uses the given clazz rather than the instance's runtime class, and instance may
     * be null for a static method. On failure the paramArgs array itself is returned, so a caller
     * expecting the method's return type must check it.
     */
    public static Object loadMethod(Class<?> clazz, Object instance, String methodName, Class<?>[] paramTypes, Object[] paramArgs) {
        // on failure the passed arguments are returned
        Object result = paramArgs;
        try {
            Method method = clazz.getMethod(methodName, paramTypes);
            method.setAccessible(true);
            result = method.invoke(instance, paramArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The static method must be public and take no arguments; it is invoked with a null receiver.
     */
    public static void loadStaticMethod(DexClassLoader dexClassLoader, String classFullName, String methodName) {
        try {
            Class<?> clazz = dexClassLoader.loadClass(classFullName);
            Method method = clazz.getMethod(methodName);
            method.invoke(null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadStaticMethod(DexClassLoader dexClassLoader, String classFullName, String methodName, Class<?>[] paramTypes, Object[] paramArgs) {
        try {
            Class<?> clazz = dexClassLoader.loadClass(classFullName);
            Method method = clazz.getMethod(methodName, paramTypes);
            method.invoke(null, paramArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same callback handling as the callback-taking loadMethod: the code is reported on any
     * failure, and the field is cleared on every path.
     */
    public static void loadStaticMethod(DexClassLoader dexClassLoader, String classFullName, String methodName,
                                        Class<?>[] paramTypes, Object[] paramArgs, int resourceCode, GDPluginLoadErrorCallback gdPluginLoadErrorCallback) {
        mGDPluginLoadErrorCallback = gdPluginLoadErrorCallback;
        try {
            Class<?> clazz = dexClassLoader.loadClass(classFullName);
            Method method = clazz.getMethod(methodName, paramTypes);
            method.invoke(null, paramArgs);
        } catch (Exception e) {
            if (mGDPluginLoadErrorCallback != null) {
                mGDPluginLoadErrorCallback.onPluginLoadError(resourceCode);
            }
            e.printStackTrace();
        }
        mGDPluginLoadErrorCallback = null;
    }

    /**
     * The dexClassLoader argument is ignored; clazz is used directly.
     */
    public static void loadStaticMethod(DexClassLoader dexClassLoader, Class<?> clazz, String methodName) {
        try {
            Method method = clazz.getMethod(methodName);
            method.invoke(null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadStaticMethod(DexClassLoader dexClassLoader, Class<?> clazz, String methodName, Class<?>[] paramTypes, Object[] paramArgs) {
        try {
            Method method = clazz.getMethod(methodName, paramTypes);
            method.invoke(null, paramArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
