/** Stand-in for the maker's Mark launch framework: marks a class as a launch task. */
package com.meituan.mark.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface MarkLaunchTask {
}
