/**
 * Stand-in for the maker's Mark launch framework: collects the app's launch tasks and registers
 * them with the Aurora task runner, which runs each at its opportunity after its dependencies.
 */
package com.meituan.mark.baseline;

import android.app.Application;
import android.util.Log;

import com.meituan.android.aurora.AuroraTaskRunner;
import com.meituan.android.aurora.Task;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MarkLauncher {
    private static final String TAG = "MarkLauncher";
    private static final Set<Class<? extends MarkTask>> TASK_CLASSES = new LinkedHashSet<>();
    private static final Map<Class<? extends MarkTask>, String> TASK_IDS = new LinkedHashMap<>();
    private static final Map<Class<? extends MarkTask>, MarkTask> REPLACEMENTS = new LinkedHashMap<>();
    private static final List<MarkTaskNode> REGISTERED = new ArrayList<>();

    private MarkLauncher() {
    }

    public static synchronized void setTaskId(Class<? extends MarkTask> taskClass, String id) {
        TASK_IDS.put(taskClass, id);
    }

    /** Runs {@code task} in place of a new instance of {@code taskClass}. */
    public static synchronized void replace(Class<? extends MarkTask> taskClass, MarkTask task) {
        REPLACEMENTS.put(taskClass, task);
    }

    @SafeVarargs
    public static synchronized void addTasks(Class<? extends MarkTask>... taskClasses) {
        for (Class<? extends MarkTask> taskClass : taskClasses) {
            if (taskClass != null) {
                TASK_CLASSES.add(taskClass);
            }
        }
    }

    /** Creates the added tasks that belong in this process and hands them to the task runner. */
    public static synchronized void register() {
        Application app = AuroraTaskRunner.instance.application;
        String process = currentProcess(app);
        List<MarkTaskNode> created = new ArrayList<>();
        for (Class<? extends MarkTask> taskClass : TASK_CLASSES) {
            if (isRegistered(taskClass)) {
                continue;
            }
            MarkTask task = REPLACEMENTS.get(taskClass);
            if (task == null) {
                try {
                    task = taskClass.getDeclaredConstructor().newInstance();
                } catch (Exception e) {
                    Log.e(TAG, "cannot create " + taskClass.getName(), e);
                    continue;
                }
            }
            if (!runsIn(task, app, process)) {
                continue;
            }
            String id = TASK_IDS.get(taskClass);
            MarkTaskNode node = new MarkTaskNode(id != null ? id : taskClass.getName(), task);
            created.add(node);
            REGISTERED.add(node);
        }
        for (MarkTaskNode node : created) {
            AuroraTaskRunner.instance.addTask(node.task.opportunity(), node);
        }
    }

    private static boolean isRegistered(Class<? extends MarkTask> taskClass) {
        for (MarkTaskNode node : REGISTERED) {
            if (node.task.getClass() == taskClass) {
                return true;
            }
        }
        return false;
    }

    /** The registered task that is an instance of {@code taskClass}, or null. */
    static MarkTaskNode find(Class<? extends MarkTask> taskClass) {
        for (MarkTaskNode node : REGISTERED) {
            if (taskClass.isInstance(node.task)) {
                return node;
            }
        }
        return null;
    }

    private static String currentProcess(Application app) {
        String name = Application.getProcessName();
        return name != null ? name : app != null ? app.getPackageName() : null;
    }

    private static boolean runsIn(MarkTask task, Application app, String process) {
        String packageName = app != null ? app.getPackageName() : null;
        boolean main = process == null || process.equals(packageName);
        String[] specified = task.specifiedProcesses();
        if (specified != null && specified.length > 0) {
            String suffix = main ? "main" : process.startsWith(packageName + ":")
                    ? process.substring(packageName.length()) : process;
            for (String name : specified) {
                if (name.equals(suffix) || name.equals(process) || (":" + name).equals(suffix)) {
                    return true;
                }
            }
            return false;
        }
        return main || task.supportMultipleProcess();
    }

    /** A Mark task as a node of the Aurora graph. */
    static final class MarkTaskNode extends Task {
        final MarkTask task;

        MarkTaskNode(String id, MarkTask task) {
            super(id);
            this.task = task;
            setPriority(task.priority());
        }

        @Override
        public boolean isAnchors() {
            return task.isAnchors();
        }

        @Override
        public boolean isAsyncTask() {
            return task.isAsyncTask();
        }

        @Override
        public List<String> beforeTaskNames() {
            List<Class<? extends MarkTask>> dependencies = task.taskDependencies();
            if (dependencies == null || dependencies.isEmpty()) {
                return null;
            }
            List<String> names = new ArrayList<>(dependencies.size());
            for (Class<? extends MarkTask> dependency : dependencies) {
                MarkTaskNode node = find(dependency);
                names.add(node != null ? node.getId() : dependency.getName());
            }
            return names;
        }

        @Override
        public void execute(Application app) {
            task.execute(app);
        }
    }
}
