/** Stand-in for the maker's Titans web container: the title bar above a page. */
package com.sankuai.titans.protocol.webcompat.elements;

import android.view.View;

public interface ITitleBar {
    View getView();

    void setTitleText(String title);
}
