/** Stand-in for the maker's deal model: one deal filter and its ordered values. */
package com.sankuai.meituan.model.datarequest.dealfilter;

import java.util.LinkedHashMap;

public class Filter {
    private String name;
    private String selectKey;
    private String showType;
    private String type;
    private LinkedHashMap<String, String> values;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getSelectKey() { return selectKey; }
    public void setSelectKey(String selectKey) { this.selectKey = selectKey; }
    public String getShowType() { return showType; }
    public void setShowType(String showType) { this.showType = showType; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public LinkedHashMap<String, String> getValues() { return values; }
    public void setValues(LinkedHashMap<String, String> values) { this.values = values; }
}
