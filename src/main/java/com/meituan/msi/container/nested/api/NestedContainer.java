/*
 * Declares what a nested child container gives its host: an invoker for the child's MSI calls,
 * extra event parameters, and a non-null wrapper around its root view.
 */
package com.meituan.msi.container.nested.api;

import android.view.View;

import androidx.annotation.NonNull;

import com.meituan.msi.api.InvokeContext;

import java.util.Map;

public interface NestedContainer {

    InvokeContext getChildMSIInvoker();

    Map<String, String> getEventExtraParams();

    @NonNull
    ContainerView getContainerView();

    final class ContainerView {
        @NonNull
        public final View view;

        public ContainerView(@NonNull View v) {
            this.view = v;
        }
    }
}
