/*
 * Two values, REQUIRED or OPTIONAL, used by FieldDoc's requiredness element.
 */
package com.fenrevik.aiyum.foundation.annotation;

public enum Requiredness {
    REQUIRED,
    OPTIONAL
}
