/** Stand-in for the maker's share SDK ShareErrorCode: why a share failed. */
package com.sankuai.android.share.constant;

public enum ShareErrorCode {
    Data(1, "share data invalid"),
    Uninstalled(2, "app not installed"),
    FailedApplyPermission(3, "permission denied"),
    FailedApplyPrvicyAPI(4, "privacy api refused"),
    ErrorFailedSavePoster(5, "saving poster failed"),
    VoteShareFailed(6, "vote share failed"),
    DefaultCustomShareFailed(7, "custom share failed");

    public final int code;
    public final String message;

    ShareErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
