// msi mapi bridge's reply to the page: the decoded body as JSON.
package com.meituan.msi.mapi;

import com.google.gson.JsonElement;

public class MapiResp {
    public JsonElement data;
}
