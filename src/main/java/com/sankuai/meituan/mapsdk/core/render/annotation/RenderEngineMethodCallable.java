/*
 * Wraps one reflective call on a RenderEngine as a Callable, so the method, its target and its
 * arguments can run wherever Callables are executed.
 */
package com.sankuai.meituan.mapsdk.core.render.annotation;

import com.sankuai.meituan.mapsdk.core.render.RenderEngine;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

public class RenderEngineMethodCallable implements Callable<Object> {
    public final Method method;
    public final RenderEngine renderEngine;
    public final Object[] objects;

    public RenderEngineMethodCallable(RenderEngine renderEngine, Method method, Object[] objects) {
        this.renderEngine = renderEngine;
        this.method = method;
        this.objects = objects;
    }

    @Override
    public Object call() throws Exception {
        // Exceptions thrown by the engine method come back wrapped in InvocationTargetException.
        return method.invoke(renderEngine, objects);
    }
}
