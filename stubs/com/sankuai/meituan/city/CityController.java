/** Stand-in for the maker's city SDK: the current city, as the launch environment holds it. */
package com.sankuai.meituan.city;

import com.meituan.mark.baseline.Mark;

public class CityController {
    public long getCityId() {
        return Mark.environment().cityId();
    }
}
