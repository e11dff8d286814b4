/** Stand-in for the maker's JS bridge annotation: marks a method as the API called by that name. */
package com.meituan.msi.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MsiApiMethod {
    String name();

    /** The container kind the API is offered to ("" for all). */
    String env() default "";

    Class<?> request() default Void.class;

    Class<?> response() default Void.class;

    boolean onUiThread() default false;

    boolean onSerializedThread() default false;

    boolean isExtendable() default false;

    boolean isCallback() default false;

    String scope() default "default";

    String version() default "";

    boolean isForeground() default false;

    com.meituan.msi.bean.EventType eventType() default com.meituan.msi.bean.EventType.CONTAINER_EVENT;
}
