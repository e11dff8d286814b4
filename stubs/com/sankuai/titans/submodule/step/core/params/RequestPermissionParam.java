/** Stand-in for the maker's web container step module: a permission check (whether to ask the user, and the privacy scene token). */
package com.sankuai.titans.submodule.step.core.params;

public class RequestPermissionParam {
    public final boolean request;
    public final String sceneToken;

    public RequestPermissionParam(boolean request, String sceneToken) {
        this.request = request;
        this.sceneToken = sceneToken;
    }
}
