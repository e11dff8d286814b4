/*
 * Splits part of the primary chain into a separate Secondary chain. createSecondaryChain builds
 * fresh start and end markers. moveBehindTasks then walks from the given tasks back to
 * primaryChain's start and forward to its end, rehanging those boundary links onto the Secondary
 * markers. Moved tasks are dropped from tasksById, and primaryChain must be set before a split.
 */
package com.meituan.android.aurora;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * 二级启动依赖：把主执行链中的部分任务移到独立的 Secondary 任务链中。
 */
public final class SecondaryTasks {

    public static final LinkedHashMap<String, Task> pendingTasks = new LinkedHashMap<>();
    /**
     * Tasks by id; entries moved into a Secondary chain are removed.
     */
    public static final LinkedHashMap<String, Task> tasksById = new LinkedHashMap<>();

    public static TaskChain primaryChain;
    public static TaskRunner dispatcher;

    public static TaskChain createSecondaryChain(Set<Task> behindBackgroundTasks) {
        if (behindBackgroundTasks.isEmpty()) {
            return null;
        }

        TaskChain chain = new TaskChain("Secondary");
        long time = System.currentTimeMillis();

        chain.startTask = new TaskChain.NamedTask("Secondary_start(" + time + ")");
        chain.endTask = new TaskChain.NamedTask("Secondary_end(" + time + ")");

        chain.startTask.behind(chain.endTask);

        chain.startTask.setPriority(0);
        chain.endTask.setPriority(0);
        // Linking and then dropping end's dependence on start leaves end reachable only through
        // the tasks moved in.
        chain.endTask.removeDependence(chain.startTask);

        List<Task> movedTasks = moveBehindTasks(
                chain, primaryChain.startTask, primaryChain.endTask, behindBackgroundTasks);

        // Only tasks from the second walk are removed: those hung behind the Secondary start and
        // everything after them.
        for (Task task : movedTasks) {
            tasksById.remove(task.getId());
        }
        return chain;
    }

    /**
     * 沿依赖向前查找，直到主链起点的任务改挂到 Secondary 起点之后；
     * 再沿后置任务向后查找，直到主链终点的任务改挂到 Secondary 终点之前。
     * 返回沿后置任务查找到的所有任务。
     */
    private static List<Task> moveBehindTasks(
            TaskChain chain, Task backgroundStart, Task backgroundEnd, Set<Task> behindBackgroundTasks) {
        // Forward grows as a queue: unseen dependencies are appended and size is bumped, so the
        // walk continues back until it meets tasks hung directly on backgroundStart.
        List<Task> forward = new ArrayList<>(behindBackgroundTasks);
        Set<Task> middles = new HashSet<>();

        int size = forward.size();
        for (int i = 0; i < size; i++) {
            Task task = forward.get(i);
            Set<Task> dependTasks = task.getDependTasks();
            boolean depend = dependTasks.contains(backgroundStart);
            if (depend) {
                task.removeDependence(backgroundStart);
                chain.startTask.behind(task);
                middles.add(task);
            } else {
                for (Task depend2 : dependTasks) {
                    if (!forward.contains(depend2)) {
                        forward.add(depend2);
                        size++;
                    }
                }
            }
        }

        // The second walk starts from those roots and follows behind tasks until each path reaches
        // backgroundEnd.
        List<Task> behind = new ArrayList<>(middles);
        size = behind.size();
        for (int i = 0; i < size; i++) {
            Task task = behind.get(i);
            List<Task> behindTasks = task.getBehindTasks();
            boolean depend = behindTasks.contains(backgroundEnd);
            if (depend) {
                backgroundEnd.removeDependence(task);
                task.behind(chain.endTask);
            } else {
                for (Task depend2 : behindTasks) {
                    if (!behind.contains(depend2)) {
                        behind.add(depend2);
                        size++;
                    }
                }
            }
        }
        return behind;
    }

    /**
     * The primary chain counts as finished once its start task has nothing behind it.
     */
    public static boolean isPrimaryFinished() {
        return primaryChain.startTask.getBehindTasks().isEmpty();
    }

    /**
     * Moves state from 1 to 2; any other state is left unchanged.
     */
    public static void markReady() {
        if (AuroraAnchorsRuntime.state != 1) {
            return;
        }
        AuroraAnchorsRuntime.state = 2;
    }
}
