/*
 * Holds a map of validators, each a check that takes no arguments and returns a boolean.
 */
package com.meituan.passport;

import java.util.HashMap;

public final class ValidatorRegistry {
    public HashMap validators = new HashMap<>();

    public interface Validator {
        boolean validate();
    }
}
