/**
 * Stand-in for the webp decoder of the maker's image library fork (shrinker name): c is its bitmap
 * pool (callers default it to m.b.c), and FramePool (the fork's a$a) is the frame pool it hands
 * the animation renderer, through which the renderer reaches the decoder.
 */
package com.bumptech.glide.webpdecoder;

import com.bumptech.glide.m;
import com.dianping.animated.base.FrameBitmapPool;

public class a {
    public m.BitmapPool c;

    public class FramePool extends FrameBitmapPool {
        public a decoder() {
            return a.this;
        }
    }
}
