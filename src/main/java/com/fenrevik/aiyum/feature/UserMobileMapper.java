package com.fenrevik.aiyum.feature;

import com.meituan.passport.pojo.User;

import java.util.function.Function;

/** Gives the name AccountManager shows for a signed-in passport user: the user's mobile number. */
public final class UserMobileMapper implements Function<User, String> {
    public static final UserMobileMapper INSTANCE = new UserMobileMapper();

    private UserMobileMapper() {
    }

    @Override
    public String apply(User user) {
        return user.mobile;
    }
}
