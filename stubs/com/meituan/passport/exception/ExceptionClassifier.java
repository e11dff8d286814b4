package com.meituan.passport.exception;

/**
 * Stand-in for the maker's passport ExceptionClassifier: sorts the sign-in service's error codes.
 * The codes are the ones passport's own callers single out: 101190, 121048 and 121060 start the
 * risk verification and 101157 the second verification; 121066 is the refusal the resume chain
 * answers with a warning; 401 to 405 are session errors the client handles itself.
 */
public final class ExceptionClassifier {
    private ExceptionClassifier() {
    }

    public static ApiException unknownError() {
        return new ApiException("unknown error", -1, "unKnown_type");
    }

    public static boolean isRiskControlCode(int code) {
        return code == 101190 || code == 121048 || code == 121060 || code == 101157;
    }

    public static boolean isRiskControl(ApiException e) {
        return e != null && isRiskControlCode(e.code);
    }

    public static boolean isRiskDeny(Throwable th) {
        return th instanceof ApiException && ((ApiException) th).code == 121066;
    }

    public static boolean isRiskDenied(Throwable th) {
        return isRiskDeny(th);
    }

    public static boolean isRiskControlDenied(Throwable th) {
        return isRiskDeny(th);
    }

    /** A code of the sign-in service itself (its codes are six digits starting 10 or 12). */
    public static boolean isPassportException(int code) {
        return code >= 100000 && code < 130000;
    }

    public static boolean isAccountAbnormal(int code) {
        return code == 101005;
    }

    /** Codes the client answers itself (session errors and verifications), left out of error reports. */
    public static boolean isFilteredCode(int code) {
        return (code >= 401 && code <= 405) || isRiskControlCode(code) || code == 101155;
    }

    public static boolean isHandled(ApiException e) {
        return e != null && isFilteredCode(e.code);
    }
}
