// Stand-in for the dianping config service type that MApiServiceProvider's deprecated configService() returns.
package com.dianping.configservice;

public interface ConfigService {
}
