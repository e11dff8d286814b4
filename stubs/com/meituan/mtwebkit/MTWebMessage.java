/** Stand-in for the maker's WebView engine: a message posted between a page and the app, with the ports it hands over. */
package com.meituan.mtwebkit;

public class MTWebMessage {
    private final String data;
    private final MTWebMessagePort[] ports;

    public MTWebMessage(String data, MTWebMessagePort[] ports) {
        this.data = data;
        this.ports = ports;
    }

    public String getData() {
        return data;
    }

    public MTWebMessagePort[] getPorts() {
        return ports;
    }
}
