/** Stand-in for React Native (an engine not in this build): an array handed over from JS (numbers as Double, maps as HashMap, arrays as ArrayList). */
package com.facebook.react.bridge;

import java.util.ArrayList;

public interface ReadableArray {
    int size();

    ArrayList<Object> toArrayList();
}
