/*
 * Turns the diva lookup response into an integer version code inside a TaskResult. On success it
 * parses the first resource's version string; on failure it stores the exception as the task's
 * error.
 */
package com.meituan.mtwebkit.internal.update.tasks;

import androidx.annotation.Nullable;

import com.meituan.met.mercury.load.core.DDResource;
import com.meituan.met.mercury.load.core.v;
import com.meituan.mtwebkit.internal.task.TaskResult;

import java.util.List;
import java.util.regex.Pattern;

public final class DivaVersionCallback implements v {
    private final TaskResult result;

    public DivaVersionCallback(TaskResult result) {
        this.result = result;
    }

    @Override
    public void onSuccess(@Nullable List<DDResource> list) {
        // If no resources come back, the result is null, not an error.
        if (null == list || list.isEmpty()){
            result.setResult(null);
            return;
        }
        // Only the first resource counts. Its version must fully match major.minor.patch, with 1–3
        // minor digits and 1–2 patch digits; anything else gives a null result.
        if (Pattern.matches("(\\d+)\\.\\d{1,3}\\.\\d{1,2}", list.get(0).getVersion())) {
            String version = list.get(0).getVersion();
            String[] parts = version.split("\\.");
            // For example, "2.13.5" gives 2*100000 + 13*100 + 5 = 201305. The digit limits keep
            // minor and patch inside their slots, at most 99900 + 99.
            int versionCode = Integer.parseInt(parts[0]) * 100000 + Integer.parseInt(parts[1]) * 100 + Integer.parseInt(parts[2]);
            result.setResult(versionCode);
        } else {
            result.setResult(null);
        }
    }

    @Override
    public void onFail(Exception e) {
        //检查更新失败
        result.setError(e);
    }
}
