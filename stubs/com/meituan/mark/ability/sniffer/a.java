/** Stand-in for the maker's Mark launch framework: the short name under which the app's launch list names SnifferTask. */
package com.meituan.mark.ability.sniffer;

public class a extends SnifferTask {
}
