/*
 * Runs a set of tasks in the thread's idle time, one slice per idle pass. scheduleIdleBatch keeps
 * the map and registers an IdleHandler. The first pass links each task after its named
 * predecessors into batchChain and empties the map. Each later pass moves the first task behind
 * batchChain's start, with the tasks it reaches, into a new chain and starts that chain on the
 * main thread, until none remain.
 */
package com.meituan.android.aurora;

import android.os.Looper;
import android.os.MessageQueue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 空闲启动依赖
 * 在主线程空闲时，每次从批量任务链中取出一组任务执行。
 */
public final class IdleTaskDispatcher {
    /**
     * Tasks not yet handed to an idle pass; kept across passes and rebuilt from taskMap when
     * drained.
     */
    public static TaskChain batchChain;

    /**
     * Null or empty maps are ignored. The caller's map itself is kept and later cleared. The
     * handler goes on the calling thread's queue, which must be the main thread because each pass
     * checks for it.
     */
    public static void scheduleIdleBatch(final Map<String, Task> tasks) {
        if (tasks == null || tasks.size() == 0) {
            return;
        }
        taskMap = tasks;
        idleHandler = new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                // 批量任务链为空或已全部取出时，用待执行任务重新建立批量任务链
                if (batchChain == null || batchChain.startTask.getBehindTasks() == null || batchChain.startTask.getBehindTasks().isEmpty()) {
                    if (taskMap != null && taskMap.size() > 0) {
                        TaskChain.TaskChainBuilder chainBuilder = new TaskChain.TaskChainBuilder("T4BatchAll");
                        Set<String> keys = taskMap.keySet();
                        for (String key : keys) {
                            Task oriTask = taskMap.get(key);
                            if (oriTask == null) {
                                continue;
                            }
                            chainBuilder.addTask(oriTask);
                            List<String> depOnTasks = oriTask.beforeTaskNames();
                            if (depOnTasks != null && depOnTasks.size() > 0) {
                                for (String s : depOnTasks) {
                                    // A task naming its own key as a predecessor aborts the build.
                                    if (s.equals(key)) {
                                        throw new RuntimeException(s + " has itself as a depend task.");
                                    }
                                    if (taskMap.get(s) != null) {
                                        chainBuilder.dependOn(taskMap.get(s));
                                    }
                                }
                            }
                        }
                        // Once the map is cleared, the next drained batchChain finds nothing to
                        // rebuild from, so the handler ends.
                        taskMap.clear();
                        batchChain = chainBuilder.build();
                    } else {
                        batchChain = null;
                    }
                }
                if (batchChain == null) {
                    // 没有可执行的任务，移除空闲回调
                    idleHandler = null;
                    return false;
                }
                List<Task> behindTasks = batchChain.startTask.getBehindTasks();
                Set<Task> heads = new HashSet<>(1);
                // Only the first task behind batchChain's start seeds this pass, so each pass runs
                // one slice.
                heads.add(behindTasks.get(0));
                TaskChain chain;
                if (heads.isEmpty()) {
                    chain = null;
                } else {
                    // 把第一个任务及其相关任务从批量任务链移到新的任务链中
                    chain = new TaskChain.TaskChainBuilder("T4Batch2Idle").build();
                    // Dropping end's dependence on start leaves the new end waiting only on the
                    // moved tasks.
                    chain.endTask.removeDependence(chain.startTask);
                    Task batchStart = batchChain.startTask;
                    Task batchEnd = batchChain.endTask;

                    List<Task> forward = new ArrayList<>(heads);
                    int size = forward.size();
                    Set<Task> middles = new HashSet<>();
                    // Breadth-first walk back through dependencies: appending unseen tasks and
                    // bumping size makes the loop visit them too. Tasks that depend directly on
                    // batchChain's start are unhooked from it and hung behind the new start.
                    for (int i = 0; i < size; i++) {
                        Task task = forward.get(i);
                        Set<Task> dependTasks = task.getDependTasks();
                        if (dependTasks.contains(batchStart)) {
                            task.removeDependence(batchStart);
                            chain.startTask.behind(task);
                            middles.add(task);
                        } else {
                            for (Task depend : dependTasks) {
                                if (!forward.contains(depend)) {
                                    forward.add(depend);
                                    size++;
                                }
                            }
                        }
                    }

                    // The same walk runs forward through behind tasks, moving links to
                    // batchChain's end onto the new end. For example, if head X follows the batch
                    // start and Y follows X just before the batch end, both X and Y move.
                    List<Task> behind = new ArrayList<>(middles);
                    size = behind.size();
                    for (int i = 0; i < size; i++) {
                        Task task = behind.get(i);
                        List<Task> taskBehinds = task.getBehindTasks();
                        if (taskBehinds.contains(batchEnd)) {
                            batchEnd.removeDependence(task);
                            task.behind(chain.endTask);
                        } else {
                            for (Task next : taskBehinds) {
                                if (!behind.contains(next)) {
                                    behind.add(next);
                                    size++;
                                }
                            }
                        }
                    }
                }
                TaskThreads.checkMainThread();
                if (chain == null) {
                    throw new RuntimeException("can no run a task that was null !");
                }
                chain.start();
                if (behindTasks.isEmpty()) {
                    idleHandler = null;
                }
                // True keeps the handler for the next idle pass and false removes it, per the
                // IdleHandler contract.
                return !behindTasks.isEmpty();
            }
        };
        Looper.myQueue().addIdleHandler(idleHandler);
    }

    /**
     * Tasks for the next batchChain, keyed by the names that beforeTaskNames uses.
     */
    public static Map<String, Task> taskMap;
    public static MessageQueue.IdleHandler idleHandler;
}
