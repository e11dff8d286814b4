/*
 * Field marker kept at runtime, so reflection can detect it on fields while the app runs.
 */
package com.fenrevik.aiyum.foundation.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Required {}
