/*
 * Holds a shared instance and a Gson object, plus a Retrofit-style interface whose GET on the
 * progression endpoint returns a PersonalProgressionDTO call.
 */
package com.fenrevik.aiyum.page.knowyou;

import com.google.gson.Gson;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.GET;
import com.fenrevik.aiyum.data.PersonalProgressionDTO;

import org.jetbrains.annotations.NotNull;

public final class KnowYouService {

    @NotNull
    public static final KnowYouService instance = new KnowYouService();
    @NotNull
    public static final Gson gson = new Gson();

    /**
     * The private constructor leaves instance as the only object.
     */
    private KnowYouService() {
    }

    public interface Service {

        @GET("/api/progression/getProgressionV2")
        @NotNull
        Call<PersonalProgressionDTO> getProgressionV2();
    }
}
