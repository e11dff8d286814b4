/*
 * Tags a public item field with the tag parameter key it maps to; runtime retention lets
 * RichTextParser find it by reflection.
 */
package com.fenrevik.aiyum.foundation.richtext;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface RichTextField {
    String value();
}
