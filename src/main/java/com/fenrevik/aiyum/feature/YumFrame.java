package com.fenrevik.aiyum.feature;

import androidx.annotation.Nullable;

import com.fenrevik.aiyum.data.HomePageFrameV2DTO;
import com.fenrevik.aiyum.foundation.network.YumNetworkService;
import com.fenrevik.aiyum.foundation.storage.AppStorage;
import com.fenrevik.aiyum.foundation.storage.BaseStorage;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.http.GET;

import java.io.IOException;

/**
 * The home page frame (located city, opened cities, titles, topics...): fetched from the server
 * with the user's location and kept in AppStorage, where CityCache reads it.
 */
public final class YumFrame {

    /** The server side of the home frame. */
    public interface FrameService {
        @GET("/api/home/frame")
        Call<HomePageFrameV2DTO> getFrame();
    }

    private YumFrame() {
    }

    /** Fetches the frame on the calling thread; null when the request fails or has no body. */
    @Nullable
    public static HomePageFrameV2DTO fetchFrameSync() throws IOException {
        Response<HomePageFrameV2DTO> response =
                YumNetworkService.createWithLocation(FrameService.class).getFrame().execute();
        return response != null && response.isSuccessful() ? response.body() : null;
    }

    /**
     * Fetches the frame and writes it to the cache (frameData, locationCity, openedCities).
     * A failed fetch leaves the cache as it was.
     */
    public static void loadCachedFrame() throws IOException {
        HomePageFrameV2DTO frame = fetchFrameSync();
        if (frame == null) {
            return;
        }
        BaseStorage storage = AppStorage.INSTANCE;
        storage.setObject("frameData", frame, new FrameTypeToken());
        storage.setObject("locationCity", frame.locationCity, new CityTypeToken());
        storage.setObject("openedCities", frame.openedCities, new OpenedCitiesTypeToken());
    }
}
