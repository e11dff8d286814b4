/*
 * Wraps Java reflection so callers can reach classes that may be absent at runtime: fetching the
 * system Context, calling static or instance methods, and reading a declared field. The helpers
 * catch reflection failures, log them through RiskLogger where they have a tag, and return null
 * (false for the package check). A missing class, method or field therefore shows up as a null
 * result instead of an exception.
 */
package com.meituan.android.risk.mtretrofit.utils;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.risk.mtretrofit.monitor.log.RiskLogger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class ReflectUtils {

    public static Context getSystemContext() {

        Context context = null;

        try {

            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");

            // currentActivityThread is static, so the receiver passed to invoke is ignored. The
            // returned thread then provides getSystemContext, and any failure leaves context null.
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(activityThreadClass);
            context = (Context) activityThread.getClass().getMethod("getSystemContext").invoke(activityThread);
        } catch (Exception e) {

        }

        return context;
    }

    /**
     * 调用 Object 方法
     */
    public static Object invokeObjectMethod(String methodName, Object objClass, Class[] parmaTypes, Object[] param) {
        // Both arrays must be non-null because their lengths are read outside the try. A length
        // mismatch or an empty name returns null without logging.
        if (!TextUtils.isEmpty(methodName)
                && parmaTypes.length == param.length) {

            Object retValue = null;
            Method method = null;

            try {

                if (!TextUtils.isEmpty(methodName)) {
                    // A null objClass throws inside the try, so it is logged and null is returned.
                    Class cls = objClass.getClass();

                    // Searches the object's runtime class and then each superclass with
                    // getDeclaredMethod, so non-public and inherited declarations are found. The
                    // walk stops before Object, leaving method null when no class declares a
                    // match.
                    while (cls != Object.class) {
                        try {
                            method = cls.getDeclaredMethod(methodName, parmaTypes);
                            break;
                        } catch (Exception e) {
                            cls = cls.getSuperclass();
                        }
                    }
                }

                if (method != null) {
                    retValue = method.invoke(objClass, param);
                }
            } catch (Exception e) {
                RiskLogger.warn("invokeObjectMethod", "methodName = " + methodName + ", exception = " + e.toString());
            }

            return retValue;
        } else {
            return null;
        }
    }

    /**
     * 调用 static 静态方法
     */
    public static Object invokeStaticMethod(String className, String methodName) {
        if (!TextUtils.isEmpty(className)
                && !TextUtils.isEmpty(methodName)) {

            Object retValue = null;
            Method method = null;

            try {
                Class objClass = Class.forName(className);
                // getMethod finds only public methods taking no parameters, inherited ones
                // included. The null argument array is accepted by invoke for a call with no
                // arguments.
                method = objClass.getMethod(methodName);
                if (method != null) {
                    retValue = method.invoke(objClass, null);
                }
            } catch (Exception e) {
                RiskLogger.warn("invokeStaticMethod", className + "." + methodName + ", exception = " + e.toString());
            }

            return retValue;
        } else {
            return null;
        }
    }

    /**
     * 调用 static 静态方法
     */
    public static Object invokeStaticMethodWithParam(String className, Class[] paramTypes, Object[] param) {
        if (!TextUtils.isEmpty(className)
                && !TextUtils.isEmpty("getInstance")
                && paramTypes.length == param.length) {

            Object retValue = null;
            Method method = null;

            try {
                Class objClass = Class.forName(className);
                // Always looks up a public static getInstance with the given parameter types, such
                // as getInstance(Context) for the account lookups in RiskInfoCollector.
                method = objClass.getMethod("getInstance", paramTypes);
                if (method != null) {
                    retValue = method.invoke(objClass, param);
                }
            } catch (Exception e) {
                RiskLogger.warn("invokeStaticMethodWithParam", className + ".getInstance" + ", exception = " + e.toString());
            }

            return retValue;
        } else {
            return null;
        }
    }

    public static boolean isDianpingApp(Context context) {
        if (context == null) {
            // A null context falls back to the system context. With neither, the check is false.
            context = getSystemContext();
        }

        if (context == null) {
            return false;
        }

        // The check compares against one fixed package name.
        if ("com.dianping.v1".equals(context.getPackageName())) {
            return true;
        }

        return false;
    }

    public static Object getObjectField(String memberName, Object objClass) {
        if (!TextUtils.isEmpty(memberName)) {
            Object value = null;
            Field memberField = null;

            try {
                // getDeclaredField searches only the runtime class itself, not its superclasses.
                // setAccessible lets private fields be read.
                memberField = objClass.getClass().getDeclaredField(memberName);

                if (memberField != null) {
                    memberField.setAccessible(true);
                    value = memberField.get(objClass);
                }
            } catch (Exception e) {
                RiskLogger.warn("takeObjectField", "memberName = " + memberName + ", exception = " + e.toString());
            }

            return value;
        } else {
            return null;
        }
    }
}
