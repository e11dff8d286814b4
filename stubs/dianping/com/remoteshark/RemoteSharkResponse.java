// Remote shark response: the status code and body of a RemoteSharkRequest.
package dianping.com.remoteshark;

public final class RemoteSharkResponse {
    public final int statusCode;
    public final byte[] body;

    public RemoteSharkResponse(int statusCode, byte[] body) {
        this.statusCode = statusCode;
        this.body = body;
    }
}
