/** Stand-in for the maker's location SDK: one location request (the caller's privacy token, its scene, update intervals and whether extra info is wanted). */
package com.sankuai.meituan.location.api;

public class MTLocationRequest {
    /** Scenes of a request; an observer only listens to fixes others asked for. */
    public enum LocationScene {
        OBSERVER(2);

        private final int scene;

        LocationScene(int scene) {
            this.scene = scene;
        }

        public int getScene() {
            return scene;
        }
    }

    private final String privacyToken;
    private final int locationScene;
    private final long minTimeInterval;
    private final float minDistanceInterval;
    private final boolean needExtraInfo;

    public MTLocationRequest(String privacyToken, int locationScene, long minTimeInterval, float minDistanceInterval, boolean needExtraInfo) {
        this.privacyToken = privacyToken;
        this.locationScene = locationScene;
        this.minTimeInterval = minTimeInterval;
        this.minDistanceInterval = minDistanceInterval;
        this.needExtraInfo = needExtraInfo;
    }

    public String getPrivacyToken() {
        return privacyToken;
    }

    public int getLocationScene() {
        return locationScene;
    }

    public long getMinTimeInterval() {
        return minTimeInterval;
    }

    public float getMinDistanceInterval() {
        return minDistanceInterval;
    }

    public boolean isNeedExtraInfo() {
        return needExtraInfo;
    }
}
