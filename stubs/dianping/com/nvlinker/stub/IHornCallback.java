/** Stand-in for the NV linker's Horn callback: told each new value of a remote config key. */
package dianping.com.nvlinker.stub;

public interface IHornCallback {
    void onChanged(boolean changed, String config);
}
