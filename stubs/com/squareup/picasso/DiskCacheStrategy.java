/** Stand-in for the image library fork's disk cache strategy: NONE keeps nothing on disk, the others keep the fetched source. */
package com.squareup.picasso;

public enum DiskCacheStrategy {
    ALL, NONE, SOURCE, RESULT
}
