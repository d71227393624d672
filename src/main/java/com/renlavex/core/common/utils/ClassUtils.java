package com.renlavex.core.common.utils;

import com.renlavex.core.common.log.Log;

/**
 * 反射创建类实例
 */
public class ClassUtils {

    /**
     * A new instance made by the public no-argument constructor, or null when it can't be made.
     */
    public static Object doNoArgsInstance(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Throwable e) {
            Log.w("velox", "instance class failed:" + className, e);
            return null;
        }
    }
}
