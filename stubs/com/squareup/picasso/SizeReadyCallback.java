/** Stand-in for the image library fork's SizeReadyCallback: a BaseTarget tells the loader the size to decode at. */
package com.squareup.picasso;

public interface SizeReadyCallback {
    void b(int width, int height);
}
