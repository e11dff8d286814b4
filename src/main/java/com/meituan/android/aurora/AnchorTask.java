/*
 * Base for anchor tasks: each is fixed to run synchronously, is flagged as an anchor, and names no
 * predecessor tasks.
 */
package com.meituan.android.aurora;

import java.util.List;

/**
 * 锚点Task
 */
public abstract class AnchorTask extends Task {

    public AnchorTask(String id) {
        super(id);
    }

    @Override
    public final boolean isAsyncTask() {
        return false;
    }

    @Override
    public final boolean isAnchors() {
        return true;
    }

    @Override
    public final List<String> beforeTaskNames() {
        return null;
    }

}
