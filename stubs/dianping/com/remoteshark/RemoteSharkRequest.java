// Remote shark request (a request sent through the shark tunnel of another process): here its key, url and body, posted over HTTP.
package dianping.com.remoteshark;

public final class RemoteSharkRequest {
    public final String key;
    public final String url;
    public final byte[] body;

    public RemoteSharkRequest(String key, String url, byte[] body) {
        this.key = key;
        this.url = url;
        this.body = body;
    }
}
