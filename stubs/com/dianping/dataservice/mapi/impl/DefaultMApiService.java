// Stand-in for the mapi SDK's default service; the mapi logger tags its error lines with this class.
package com.dianping.dataservice.mapi.impl;

public class DefaultMApiService {
}
