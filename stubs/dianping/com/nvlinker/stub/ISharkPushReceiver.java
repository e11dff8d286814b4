/** Stand-in for the maker's NV linker: receives one shark push message (or an error) for a business id. */
package dianping.com.nvlinker.stub;

public interface ISharkPushReceiver {
    void onReceive(String bizId, byte[] message);

    default void onError(String bizId, int code, String msg) {
    }
}
