/*
 * Data holder pairing one lightspot with a list of user matches and an integer scene code.
 */
package com.fenrevik.aiyum.data.home;

import java.util.List;

public class RecommendLightspotDTO {
    public List<UserPoiMatchDTO> userPoiMatchList;
    public LightspotDTO lightspot;
    public Integer matchScene;
}
