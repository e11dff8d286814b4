/*
 * Concrete Reporter with no behavior, used as the fallback reporter.
 */
package com.sankuai.android.jarvis;

public final class DefaultReporter extends Reporter {

	public DefaultReporter() {
	}
}
