/** Stand-in for the maker's JS bridge marker annotation MsiSupport. */
package com.meituan.msi.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE, ElementType.FIELD})
public @interface MsiSupport {
    /** The name the field goes by in the schema ("" for its own name). */
    String value() default "";
}
