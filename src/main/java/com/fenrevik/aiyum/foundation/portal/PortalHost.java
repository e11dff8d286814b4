/*
 * Runtime annotation for an Activity class; YumPortal.registerRoutes reads its value as the iyum
 * host that opens that class.
 */
package com.fenrevik.aiyum.foundation.portal;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注在具体 Activity 类上，声明其对应的 Host 名称
 * 注意：这只是一个Activity注解，只用于跳转， 不包含跳转参数的解析
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PortalHost {
    String value();
}
