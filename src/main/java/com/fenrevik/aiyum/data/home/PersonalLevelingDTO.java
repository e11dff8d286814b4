/*
 * Data holder for tier display fields, with a factory that builds a filled-in, disabled default.
 */
package com.fenrevik.aiyum.data.home;

public class PersonalLevelingDTO {
    public Boolean enabled;
    public String tierIcon;
    public String tierTitle;
    public String tierTip;
    public Integer currentTier;

    /**
     * Builds an instance with enabled false, empty strings for icon, title and tip, and tier 1, so
     * none of its fields start out null.
     */
    public static PersonalLevelingDTO defaultInstance() {
        PersonalLevelingDTO dto = new PersonalLevelingDTO();
        dto.enabled = false;
        dto.tierIcon = "";
        dto.tierTitle = "";
        dto.tierTip = "";
        dto.currentTier = 1;
        return dto;
    }
}
