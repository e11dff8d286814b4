/** Stand-in for the maker's JS bridge input component properties: the fields its callers use. */
package com.meituan.msi.api.component.input;

public class InputParam {
    public String type;
    public String value;
    public String placeholder;
    public PlaceholderStyle placeholderStyle;
    public String backgroundColor;
    public String color;
    public String confirmType;
    public String textAlign;
    public String fontStyle;
    public String fontFamily;
    public Double fontSize;
    public Boolean unitPx;
    public Float letterSpacing;
    public String ariaLabel;
    public String ariaRole;
    public Integer maxlength;
    public Integer selectionStart;
    public Integer selectionEnd;
    public Integer cursor;
    public Integer cursorSpacing;
    public String cursorColor;
    public Boolean password;
    public Boolean disabled;
    public Boolean focus;
    public Boolean adjustPosition;
    public Boolean confirmHold;
    public Boolean holdKeyboard;

    public static class PlaceholderStyle {
        public String backgroundColor;
        public String color;
        public Double fontSize;
        public String fontWeight;
        public String textOverflow;
    }
}
