/*
 * Empty abstract base type for the reporter passed to Jarvis.init.
 */
package com.sankuai.android.jarvis;

public abstract class Reporter {
}
