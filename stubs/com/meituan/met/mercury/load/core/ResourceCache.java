/**
 * Stand-in for the maker's resource loader: one business's index of its stored resources
 * (files/ddd/BUSINESS/NAME/VERSION, where the loader keeps them). Resources marked for deletion
 * are saved with their reason in the index file beside them and left out when the index is read.
 */
package com.meituan.met.mercury.load.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public final class ResourceCache {
    private static final ConcurrentHashMap<String, ResourceCache> CACHES = new ConcurrentHashMap<>();

    public final String businessName;
    public final ReentrantLock lock = new ReentrantLock();
    public final List<DDResource> resources = new ArrayList<>();
    private final File root;
    /** Local path of each resource marked for deletion, with the reason. */
    private final Properties deleted = new Properties();

    private ResourceCache(String businessName) {
        this.businessName = businessName;
        File base = baseDir();
        root = base == null ? null : new File(base, businessName);
        if (root == null) {
            return;
        }
        try (InputStream in = new FileInputStream(new File(root, ".index"))) {
            deleted.load(in);
        } catch (IOException e) {
            // no index yet: nothing is marked
        }
        File[] names = root.listFiles();
        if (names == null) {
            return;
        }
        for (File name : names) {
            File[] versions = name.listFiles();
            if (versions == null) {
                continue;
            }
            for (File version : versions) {
                if (!deleted.containsKey(version.getAbsolutePath())) {
                    resources.add(new DDResource(name.getName(), version.getName(), version));
                }
            }
        }
    }

    private static File baseDir() {
        return m.context == null ? null : new File(m.context.getFilesDir(), "ddd");
    }

    /** The businesses that have stored resources. */
    public static Set<String> getNames() {
        Set<String> names = new HashSet<>();
        File base = baseDir();
        File[] dirs = base == null ? null : base.listFiles();
        if (dirs != null) {
            for (File dir : dirs) {
                if (dir.isDirectory()) {
                    names.add(dir.getName());
                }
            }
        }
        return names;
    }

    public static ResourceCache getCache(String businessName) {
        ResourceCache cache = CACHES.get(businessName);
        if (cache == null) {
            CACHES.putIfAbsent(businessName, new ResourceCache(businessName));
            cache = CACHES.get(businessName);
        }
        return cache;
    }

    public static void markDeleted(String businessName, DDResource resource, int reason) {
        getCache(businessName).deleted.setProperty(resource.getLocalPath(), String.valueOf(reason));
    }

    public boolean needsLru() {
        return !resources.isEmpty();
    }

    public void saveIndex() {
        if (root == null || !root.isDirectory()) {
            return;
        }
        try (OutputStream out = new FileOutputStream(new File(root, ".index"))) {
            deleted.store(out, businessName);
        } catch (IOException e) {
            com.meituan.met.mercury.load.report.ErrorReporter.reportException("ResourceCache", "saveIndex", e);
        }
    }
}
