/*
 * Creates child containers on demand and can preload one ahead of time.
 */
package com.meituan.msi.container.nested.api;

import androidx.annotation.NonNull;

public interface NestedContainerProvider {

    @NonNull
    NestedContainer createContainer();

    void preload();
}
