/**
 * Stand-in for the native method table of the maker's Cronet fork (J.N, generated JNI bindings).
 * The native library is not present here, so every call fails as an unlinked native method would.
 */
package J;

public final class N {
    private N() {}

    private static UnsatisfiedLinkError missing() {
        return new UnsatisfiedLinkError("cronet native library is not available");
    }

    /** Sets the network quality score. */
    public static void Mr9UpVN5(int score) {
        throw missing();
    }

    /** Applies the remote config JSON. */
    public static void MsnFAHSK(String json) {
        throw missing();
    }

    /** Turns on metrics reporting. */
    public static void MVfcgPQi() {
        throw missing();
    }

    /** Brotli-decodes a body. */
    public static byte[] M2OHdIlB(byte[] body) {
        throw missing();
    }

    /** The status of the last brotli decode. */
    public static int MAYTPLXI() {
        throw missing();
    }

    /** Brotli-decodes a file into another; 0 on success. */
    public static int Mq9YSE$L(String source, String destination) {
        throw missing();
    }
}
