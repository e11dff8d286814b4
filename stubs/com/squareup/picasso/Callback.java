/** Stand-in for the image library fork's Callback: told when a load into an ImageView ends. */
package com.squareup.picasso;

public interface Callback {
    void onSuccess();

    void onError();
}
