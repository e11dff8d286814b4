/** Stand-in for the maker's NV linker: receives one shark push message for a business id. */
package dianping.com.nvlinker.stub;

public interface ISharkPushReceiver {
    void onReceive(String bizId, byte[] message);
}
