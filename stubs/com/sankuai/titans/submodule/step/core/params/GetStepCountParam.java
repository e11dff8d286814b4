/** Stand-in for the maker's web container step module: a step count request (the privacy scene token). */
package com.sankuai.titans.submodule.step.core.params;

public class GetStepCountParam {
    public final String sceneToken;

    public GetStepCountParam(String sceneToken) {
        this.sceneToken = sceneToken;
    }
}
