/** Stand-in for the maker's passport reply of the customer-service (help) page query: the page URL. */
package com.meituan.passport.pojo;

public class CustomServiceUrl {
    public String url;

    public String getUrl() {
        return url;
    }
}
