/*
 * Proxies calls to a MapApiHandler through reflection and can hold back calls to @CheckEmbed
 * methods until the native map has loaded. The constructor records the annotated method names.
 * invoke either calls straight through or queues a Runnable, depending on state. runPendingTasks
 * replays the queue once MapLoadedListener sets state to 2.
 */
package com.meituan.msi.lib.map.api;

import android.util.ArrayMap;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.ArrayList;

public final class DeferredInvocationHandler implements InvocationHandler {

    // 原对象
    public final MapApiHandler target;
    // 方法缓存Map  用来查找注解带有 @CheckEmbed 的方法对象
    public final ArrayMap<String, Method> methodsByName;
    // 初始状态为0，地图加载完毕后置2；状态为1时，@CheckEmbed 方法延迟执行
    public volatile int state = 0;
    // 延迟调用的任务list，收到地图创建完毕消息后，需要执行list里面的任务
    public final ArrayList<Runnable> pendingTasks;

    public DeferredInvocationHandler(MapApiHandler target) {
        this.target = target;
        this.methodsByName = new ArrayMap<>();
        // Methods are looked up by name only, so every overload that shares a name with an
        // annotated method is treated as annotated; for example, if one of two methods named foo
        // carries @CheckEmbed, calls to both get deferred.
        Method[] methods = MapApiHandler.class.getMethods();
        for (Method method : methods) {
            Annotation[] annotations = method.getAnnotations();
            for (Annotation annotation : annotations) {
                if (annotation instanceof CheckEmbed) {
                    methodsByName.put(method.getName(), method);
                }
            }
        }
        this.pendingTasks = new ArrayList<>();
    }

    public void runPendingTasks() {
        // The size is read again on each pass, so a task added to the list while the loop runs is
        // also executed in that loop.
        for (int i = 0; i < pendingTasks.size(); i++) {
            Runnable action = pendingTasks.get(i);
            action.run();
        }
    }

    @Override
    public Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable {
        if (target != null && method != null) {
            if (methodsByName.containsKey(method.getName())) {
                if (state != 1) {
                    return invokeTarget(method, args);
                } else {
                    // The caller gets null at once, and the target's result is dropped when the
                    // queued task runs later.
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            invokeTarget(method, args);
                        }
                    };
                    pendingTasks.add(runnable);
                }
            } else {
                return invokeTarget(method, args);
            }
        }
        return null;
    }

    public Object invokeTarget(Method method, Object[] args) {
        try {
            return method.invoke(target, args);
        } catch (Exception e) {
            return null;
        }
    }

}
