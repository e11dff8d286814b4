/*
 * Shared map from name to ContainerState that ContainerInfoReporter snapshots under this object's
 * lock.
 */
package com.meituan.crashreporter.container;

import java.util.HashMap;

public final class ContainerRegistry {
    public static final ContainerRegistry instance = new ContainerRegistry();

    public HashMap<String, ContainerState> containers = new HashMap<>(8);
}
