/*
 * Data holder for map search frame settings: placeholder text, suggestions, recommend channel
 * names and tabs.
 */
package com.fenrevik.aiyum.data.map;

import java.util.List;

public class MapFrameDTO {
    public String searchPlaceholder;
    public List<String> recommendChannels;
    public List<MapSuggestionDTO> searchSuggestions;
    public List<MapTabDTO> tabs;
}
