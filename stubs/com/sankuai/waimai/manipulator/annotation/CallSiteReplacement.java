/** Stand-in for the maker's bytecode manipulator annotation: marks a method that replaces calls to the same method of targetClass. */
package com.sankuai.waimai.manipulator.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface CallSiteReplacement {
    String targetClass();
}
