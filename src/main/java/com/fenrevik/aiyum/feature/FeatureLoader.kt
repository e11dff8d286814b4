package com.fenrevik.aiyum.feature

/**
 * Loads a feature's data one request at a time: [state] tells whether a request is in flight.
 * SwitchRunnable case 3 clears it on the main thread when the request is over.
 */
class FeatureLoader {
    class State {
        @Volatile
        var isRequesting = false
    }

    val state = State()
}
