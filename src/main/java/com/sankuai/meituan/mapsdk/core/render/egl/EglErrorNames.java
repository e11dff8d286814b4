/*
 * Turns an EGL error code into the name of its EGL constant for log text, and falls back to the
 * code in hex for any value not listed.
 */
package com.sankuai.meituan.mapsdk.core.render.egl;

import javax.microedition.khronos.egl.EGL11;

/**
 * Implementing EGL11 lets the switch use its constants unqualified. The class is abstract, so it
 * cannot be instantiated directly and is used through the static method.
 */
public abstract class EglErrorNames implements EGL11 {

    public static String toErrorName(final int errorCode) {
        switch (errorCode) {
            case EGL_SUCCESS:
                return "EGL_SUCCESS";
            case EGL_NOT_INITIALIZED:
                return "EGL_NOT_INITIALIZED";
            case EGL_BAD_ACCESS:
                return "EGL_BAD_ACCESS";
            case EGL_BAD_ALLOC:
                return "EGL_BAD_ALLOC";
            case EGL_BAD_ATTRIBUTE:
                return "EGL_BAD_ATTRIBUTE";
            case EGL_BAD_CONTEXT:
                return "EGL_BAD_CONTEXT";
            case EGL_BAD_CONFIG:
                return "EGL_BAD_CONFIG";
            case EGL_BAD_CURRENT_SURFACE:
                return "EGL_BAD_CURRENT_SURFACE";
            case EGL_BAD_DISPLAY:
                return "EGL_BAD_DISPLAY";
            case EGL_BAD_SURFACE:
                return "EGL_BAD_SURFACE";
            case EGL_BAD_MATCH:
                return "EGL_BAD_MATCH";
            case EGL_BAD_PARAMETER:
                return "EGL_BAD_PARAMETER";
            case EGL_BAD_NATIVE_PIXMAP:
                return "EGL_BAD_NATIVE_PIXMAP";
            case EGL_BAD_NATIVE_WINDOW:
                return "EGL_BAD_NATIVE_WINDOW";
            case EGL_CONTEXT_LOST:
                return "EGL_CONTEXT_LOST";
            default:
                // Unlisted codes print as unpadded lowercase hex, e.g. 12345 gives "0x3039".
                // Negative codes print as unsigned 32-bit values, e.g. -1 gives "0xffffffff".
                return new StringBuilder("0x").append(Integer.toHexString(errorCode)).toString();
        }
    }
}
