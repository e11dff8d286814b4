/** Stand-in for the maker's animated-image library: where a frame sits and how it blends and is disposed. */
package com.dianping.animated.base;

public class AnimationFrame {
    public final int xOffset;
    public final int yOffset;
    public final int width;
    public final int height;
    /** 1 blend with the previous frame, 2 replace it. */
    public final int blendOperation;
    /** 1 keep the frame, 2 clear it to the background afterwards. */
    public final int disposeOperation;

    public AnimationFrame(int xOffset, int yOffset, int width, int height, int blendOperation, int disposeOperation) {
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        this.width = width;
        this.height = height;
        this.blendOperation = blendOperation;
        this.disposeOperation = disposeOperation;
    }
}
