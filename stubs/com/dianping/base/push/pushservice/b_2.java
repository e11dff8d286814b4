/** Stand-in for the maker's push SDK (its log-upload hook type, under its shrunk name; no members are called). */
package com.dianping.base.push.pushservice;

public interface b_2 {
}
