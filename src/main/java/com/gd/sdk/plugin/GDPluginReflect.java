package com.gd.sdk.plugin;

import dalvik.system.DexClassLoader;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * @ 描述：【调用类创建】
 * <p/>
 */
public class GDPluginReflect {

    public static GDPluginLoadErrorCallback mGDPluginLoadErrorCallback;

    public static Class<?> loadClass(DexClassLoader dexClassLoader, String className) {
        Class<?> classLoder = null;
        try {
            classLoder = dexClassLoader.loadClass(className);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return classLoder;
    }

    public static Object loadNewInstance(DexClassLoader dexClassLoader, String className) {
        Object object = null;
        try {
            Class<?> classLoader = dexClassLoader.loadClass(className);
            object = classLoader.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    public static Object loadNewInstance(DexClassLoader dexClassLoader, Class<?> classLoader) {
        Object object = null;
        try {
            object = classLoader.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    public static Object loadNewInstance(DexClassLoader dexClassLoader, Class<?> classLoader,
                                         Class<?>[] ctorParamClss, Object[] ctorArgs) {
        Object object = null;
        try {
            Constructor<?> constructor = classLoader.getDeclaredConstructor(ctorParamClss);
            constructor.setAccessible(true);
            object = constructor.newInstance(ctorArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    public static Object loadClassCtor(DexClassLoader dexClassLoader, String classFullName) {
        Object object = null;
        try {
            Class<?> classLoader = dexClassLoader.loadClass(classFullName);
            Constructor<?> constructor = classLoader.getDeclaredConstructor();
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
            Class<?> classLoader = dexClassLoader.loadClass(classFullName);
            Constructor<?> constructor = classLoader.getDeclaredConstructor(ctorParamClss);
            constructor.setAccessible(true);
            object = constructor.newInstance(ctorArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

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
            result = method.invoke(object, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static Object loadMethod(Class<?> clazz, Object intance, String methodName, Class<?>[] paramTypes, Object[] paramArgs) {
        // on failure the passed arguments are returned
        Object result = paramArgs;
        try {
            Method method = clazz.getMethod(methodName, paramTypes);
            method.setAccessible(true);
            result = method.invoke(intance, paramArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void loadStaticMethod(DexClassLoader dexClassLoader, String classFullName, String methodName) {
        try {
            Class<?> classLoader = dexClassLoader.loadClass(classFullName);
            Method method = classLoader.getMethod(methodName);
            method.invoke(null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadStaticMethod(DexClassLoader dexClassLoader, String classFullName, String methodName, Class<?>[] ctorParamClss, Object[] ctorArgs) {
        try {
            Class<?> classLoader = dexClassLoader.loadClass(classFullName);
            Method method = classLoader.getMethod(methodName, ctorParamClss);
            method.invoke(null, ctorArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadStaticMethod(DexClassLoader dexClassLoader, String classFullName, String methodName,
                                        Class<?>[] ctorParamClss, Object[] ctorArgs, int resourceCode, GDPluginLoadErrorCallback gdPluginLoadErrorCallback) {
        mGDPluginLoadErrorCallback = gdPluginLoadErrorCallback;
        try {
            Class<?> classLoader = dexClassLoader.loadClass(classFullName);
            Method method = classLoader.getMethod(methodName, ctorParamClss);
            method.invoke(null, ctorArgs);
        } catch (Exception e) {
            if (mGDPluginLoadErrorCallback != null) {
                mGDPluginLoadErrorCallback.onPluginLoadError(resourceCode);
            }
            e.printStackTrace();
        }
        mGDPluginLoadErrorCallback = null;
    }

    public static void loadStaticMethod(DexClassLoader dexClassLoader, Class<?> classLoader, String methodName) {
        try {
            Method method = classLoader.getMethod(methodName);
            method.invoke(null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadStaticMethod(DexClassLoader dexClassLoader, Class<?> classLoader, String methodName, Class<?>[] ctorParamClss, Object[] ctorArgs) {
        try {
            Method method = classLoader.getMethod(methodName, ctorParamClss);
            method.invoke(null, ctorArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
