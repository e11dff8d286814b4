/** Stand-in for the NV linker's Horn handle: registers for a remote config key and reads its cached value. */
package dianping.com.nvlinker.stub;

public interface IHorn {
    void register(String key, IHornCallback callback);

    String accessCache(String key);
}
