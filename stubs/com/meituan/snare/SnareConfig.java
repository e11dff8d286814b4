package com.meituan.snare;

/** Stand-in for the crash-capture SDK's options; the stand-in carries no options of its own. */
public class SnareConfig {
}
