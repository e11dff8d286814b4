/**
 * Stand-in for the maker's WebView engine update tasks: a step of the update check. Its result is
 * made once, on first getResult(): the tasks in its @Depend fields are made (one of each class in
 * a graph) and then it runs, either execute() (synchronous) or fetch() (which may answer later,
 * within a minute).
 */
package com.meituan.mtwebkit.internal.task;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public abstract class Task<T> {
    static final long TIMEOUT_MS = 60_000L;

    /** The first task whose result was asked for; task caches are set before that. */
    public static final java.util.concurrent.atomic.AtomicReference<Task<?>> getOutInvoker =
            new java.util.concurrent.atomic.AtomicReference<>();

    /** Tasks handed in beforehand for the @Depend fields of this task's graph, by field type. */
    public static final class TaskCache {
        public final Map<Class<?>, Task<?>> tasks = new HashMap<>();
    }

    public TaskCache taskCache;

    private Map<Class<?>, Task<?>> graph;
    private boolean done;
    private T result;
    private TaskException failure;

    /** The synchronous form of a step. */
    public T execute() throws Throwable {
        throw new UnsupportedOperationException(getClass().getName() + " implements neither execute nor fetch");
    }

    /** The asynchronous form of a step; by default it hands on execute()'s result. */
    public void fetch(TaskResult<T> taskResult) throws Throwable {
        taskResult.setResult(execute());
    }

    public final synchronized T getResult() throws TaskException {
        getOutInvoker.compareAndSet(null, this);
        if (!done) {
            try {
                injectDependencies();
                TaskResult<T> taskResult = new TaskResult<>();
                try {
                    fetch(taskResult);
                } catch (Throwable e) {
                    taskResult.setError(e);
                }
                result = taskResult.await(TIMEOUT_MS);
            } catch (TaskException e) {
                failure = e;
            }
            done = true;
        }
        if (failure != null) {
            throw failure;
        }
        return result;
    }

    private void injectDependencies() throws TaskException {
        if (graph == null) {
            graph = new HashMap<>();
            if (taskCache != null) {
                graph.putAll(taskCache.tasks);
            }
            graph.put(getClass(), this);
        }
        for (Class<?> cls = getClass(); cls != null && cls != Task.class; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                if (!field.isAnnotationPresent(Depend.class) || !Task.class.isAssignableFrom(field.getType())) {
                    continue;
                }
                try {
                    Task<?> dependency = graph.get(field.getType());
                    if (dependency == null) {
                        java.lang.reflect.Constructor<?> constructor = field.getType().getDeclaredConstructor();
                        constructor.setAccessible(true);
                        dependency = (Task<?>) constructor.newInstance();
                        dependency.graph = graph;
                        graph.put(field.getType(), dependency);
                    }
                    field.setAccessible(true);
                    field.set(this, dependency);
                } catch (ReflectiveOperationException e) {
                    throw new TaskException(e);
                }
            }
        }
    }
}
