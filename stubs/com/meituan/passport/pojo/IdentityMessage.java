/** Stand-in for the maker's passport identity-check messages: the texts of the dialogs the identity page shows. */
package com.meituan.passport.pojo;

public final class IdentityMessage {
    private IdentityMessage() {
    }

    /** A message the identity page shows in a dialog. */
    public abstract static class AbstractDialogMsg {
    }

    /** Why the account shown is (still) the user's: its property message. */
    public static final class PropertyMessage extends AbstractDialogMsg {
        public final String propertyMessage;

        public PropertyMessage(String propertyMessage) {
            this.propertyMessage = propertyMessage;
        }
    }

    /** Why the number is asked about: the property reason. */
    public static final class PropertyReason extends AbstractDialogMsg {
        public final String propertyReason;

        public PropertyReason(String propertyReason) {
            this.propertyReason = propertyReason;
        }
    }

    /** The offer to sign up a new account instead. */
    public static final class SignUpMessage extends AbstractDialogMsg {
        public final String signUpMessage;

        public SignUpMessage(String signUpMessage) {
            this.signUpMessage = signUpMessage;
        }
    }
}
