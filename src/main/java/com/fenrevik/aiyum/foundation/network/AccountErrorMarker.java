/*
 * Message-only Throwable that the unwrap converter sets as the cause of a BusinessError when a
 * response carries an error object.
 */
package com.fenrevik.aiyum.foundation.network;

public class AccountErrorMarker extends Throwable {
    public AccountErrorMarker() {
        super("Account Error Marker");
    }
}
