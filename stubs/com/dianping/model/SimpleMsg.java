// mapi SDK's error message model: the title, content, codes and extra data a server reply carries for the user.
package com.dianping.model;

public class SimpleMsg {
    public int errorCode;
    public int statusCode;
    public int flag;
    public String title;
    public String content;
    public String data;

    public SimpleMsg() {
    }

    public SimpleMsg(String title, String content, int statusCode, int flag) {
        this.title = title;
        this.content = content;
        this.statusCode = statusCode;
        this.errorCode = statusCode;
        this.flag = flag;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return title + " : " + content;
    }
}
