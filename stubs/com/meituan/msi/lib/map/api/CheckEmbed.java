/** Stand-in for the maker's JS bridge map component: marks a map call that must wait until the embedded map has loaded (DeferredInvocationHandler queues it). */
package com.meituan.msi.lib.map.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface CheckEmbed {
}
