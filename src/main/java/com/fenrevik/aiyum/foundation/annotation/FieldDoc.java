/*
 * Documents a field with a description and a requiredness, which default to empty and OPTIONAL.
 * Source retention discards it at compile time, so reflection cannot read it.
 */
package com.fenrevik.aiyum.foundation.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.SOURCE)
public @interface FieldDoc {
    String description() default "";

    Requiredness requiredness() default Requiredness.OPTIONAL;
}
