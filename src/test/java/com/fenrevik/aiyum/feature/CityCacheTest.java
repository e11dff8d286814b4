package com.fenrevik.aiyum.feature;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.fenrevik.aiyum.data.CityDTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J08: the city picked in the home top bar becomes the current city; without one the default holds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CityCacheTest {

    @Test
    public void pickedCityWinsOverTheDefault() {
        CityCache.setSelectedCity(null);
        assertEquals(CityDTO.defaultCity().cityId, CityCache.getCurrentCity().cityId);

        CityCache.setSelectedCity(new CityDTO(10, "上海"));
        assertEquals(Integer.valueOf(10), CityCache.getCurrentCity().cityId);
        assertEquals("上海", CityCache.getCurrentCity().cityName);
    }
}
