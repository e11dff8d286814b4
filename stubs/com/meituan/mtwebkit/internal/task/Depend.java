/** Stand-in for the maker's WebView engine update tasks: marks a field holding a task that must finish first. */
package com.meituan.mtwebkit.internal.task;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Depend {
}
