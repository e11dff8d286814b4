/** Stand-in for the maker's JS bridge annotation marking a required request field. */
package com.meituan.msi.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface MsiParamChecker {
    boolean required() default false;

    /** The values the field accepts (empty for any). */
    String[] in() default {};
}
