/**
 * Stand-in for the maker's JS bridge error factory. Every factory takes the full error number and
 * gives an error of the level its name tells (request/api errors 2, runtime/inner errors 1, ...).
 */
package com.meituan.msi.api;

public class MsiErrors implements IError {
    public static final int LEVEL_INNER = 1;
    public static final int LEVEL_API = 2;
    public static final int LEVEL_EXTERNAL = 3;

    private final int level;
    private final int errno;

    public MsiErrors(int level, int errno) {
        this.level = level;
        this.errno = errno;
    }

    @Override
    public int getErrorLevel() {
        return level;
    }

    @Override
    public int getErrno() {
        return errno;
    }

    @Override
    public String toString() {
        return "MsiErrors{level=" + level + ", errno=" + errno + "}";
    }

    private static MsiErrors api(int errno) {
        return new MsiErrors(LEVEL_API, errno);
    }

    private static MsiErrors inner(int errno) {
        return new MsiErrors(LEVEL_INNER, errno);
    }

    public static MsiErrors apiError(int errno) { return api(errno); }
    public static MsiErrors create(int errno) { return api(errno); }
    public static MsiErrors createError(int errno) { return api(errno); }
    public static MsiErrors createAuthError(int errno) { return api(errno); }
    public static MsiErrors error(int errno) { return api(errno); }
    public static MsiErrors errorOf(int errno) { return api(errno); }
    public static MsiErrors of(int errno) { return api(errno); }
    public static MsiErrors fromCode(int errno) { return api(errno); }
    public static MsiErrors failureOf(int errno) { return api(errno); }
    public static MsiErrors generalError(int errno) { return api(errno); }
    public static MsiErrors commonError(int errno) { return api(errno); }
    public static MsiErrors requestError(int errno) { return api(errno); }
    public static MsiErrors userError(int errno) { return api(errno); }
    public static MsiErrors serverError(int errno) { return api(errno); }
    public static MsiErrors c(int errno) { return api(errno); }
    public static MsiErrors d(int errno) { return inner(errno); }
    public static MsiErrors runtimeError(int errno) { return inner(errno); }
    public static MsiErrors systemError(int errno) { return inner(errno); }
    public static MsiErrors internalError(int errno) { return inner(errno); }
    public static MsiErrors createInner(int errno) { return inner(errno); }
    public static MsiErrors ofInner(int errno) { return inner(errno); }
    public static MsiErrors extendedError(int errno) { return new MsiErrors(LEVEL_EXTERNAL, errno); }
    public static MsiErrors externalError(int errno) { return new MsiErrors(LEVEL_EXTERNAL, errno); }
}
