/*
 * Declares no members; the loading activity uses it as the type of routers found by page name.
 */
package com.sankuai.meituan.router;

public final class PageRouter {
}
