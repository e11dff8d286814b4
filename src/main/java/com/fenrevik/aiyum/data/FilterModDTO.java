/*
 * A named filter module made of sections of filter items.
 */
package com.fenrevik.aiyum.data;

import java.util.List;

public class FilterModDTO {
    public String modId;
    public String modName;
    public List<FilterSectionDTO> sections;
}
