/** Stand-in for the maker's passport operator plugin: the one-key login module's plugin object the host keeps (the switch state is read from the A/B config). */
package com.meituan.passport.plugins;

public abstract class OperatorPlugin {
}
