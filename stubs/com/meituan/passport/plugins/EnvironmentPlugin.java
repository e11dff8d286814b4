/** Stand-in for the maker's passport environment plugin: 1 production, 2 staging, 3 test. */
package com.meituan.passport.plugins;

public class EnvironmentPlugin {
    public int getEnvironment() {
        return 1;
    }

    public int getEnv() {
        return getEnvironment();
    }
}
