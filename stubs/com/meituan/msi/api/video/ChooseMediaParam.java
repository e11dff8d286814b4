/** Stand-in for the maker's JS bridge chooseMedia parameters: the fields its callers use. */
package com.meituan.msi.api.video;

import java.util.List;

public class ChooseMediaParam {
    public int count = 9;
    public List<String> mediaType;
    public List<String> sourceType;
}
