/** Stand-in for the maker's JS bridge annotation naming the permissions an API needs. */
package com.meituan.msi.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface MsiApiPermission {
    String[] apiPermissions() default {};
}
