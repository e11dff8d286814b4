/** Stand-in for the maker's Titans web container: one of the built-in page plugins; it has no work of its own here. */
package com.sankuai.titans.adapter.base.observers.jsinject;

import com.sankuai.titans.protocol.lifecycle.ITitansPlugin;

public class JsInjectPlugin implements ITitansPlugin {
}
