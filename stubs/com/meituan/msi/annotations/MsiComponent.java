/** Stand-in for the maker's JS bridge annotation describing a native view component. */
package com.meituan.msi.annotations;

import com.meituan.msi.bean.ComponentType;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface MsiComponent {
    String name();

    String docName() default "";

    Class<?> property() default Void.class;

    /** The type a component's invocations carry. */
    Class<?> invokeParamType() default Void.class;

    ComponentType type() default ComponentType.NATIVE;
}
