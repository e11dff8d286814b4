/** Stand-in for the maker's card-scanner SDK: the business a recognition request is made for. */
package com.meituan.android.edfu.cardscanner.netservice.entity;

public class MetaData {
    private String businessID;

    public String getBusinessID() {
        return businessID;
    }

    public void setBusinessID(String businessID) {
        this.businessID = businessID;
    }
}
