/** Stand-in for the maker's risk-verification SDK: the statistics a verification button reports when tapped. */
package com.meituan.android.yoda.model;

public class ReportModel {

    /** The parameters of one button's click report. */
    public static class ReportParams {
        public String action;
        public String pageInfo;
        public String requestCode;
        public String bid;
        public String cid;
        public int verifyMethod;

        public ReportParams setBid(String bid) {
            this.bid = bid;
            return this;
        }

        public ReportParams setPageInfo(String pageInfo) {
            this.pageInfo = pageInfo;
            return this;
        }

        public ReportParams setAction(String action) {
            this.action = action;
            return this;
        }

        public ReportParams setVerifyMethod(int verifyMethod) {
            this.verifyMethod = verifyMethod;
            return this;
        }

        public ReportParams setCid(String cid) {
            this.cid = cid;
            return this;
        }
    }
}
