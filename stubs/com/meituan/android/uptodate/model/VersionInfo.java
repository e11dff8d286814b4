/** Stand-in for the maker's upgrade SDK version record: the served update, here only its force flag. */
package com.meituan.android.uptodate.model;

import java.io.Serializable;

public class VersionInfo implements Serializable {
    /** 1 when the update must be installed. */
    public int forceupdate;
}
