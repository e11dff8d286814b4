/*
 * Draws a bitmap at the height of its bounds, keeping a left and a right slice and stretching a
 * one-pixel column between them to fill extra width. draw takes one scale from the height ratio,
 * then either squeezes the whole bitmap into the bounds or clamps the edge widths and makes three
 * drawBitmap calls, all with the inherited paint.
 */
package com.fenrevik.aiyum.page.home.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

/**
 * 中间拉伸Drawable
 * 图片左右边缘按高度比例缩放，中间1像素列水平拉伸填充；目标宽度不超过缩放后宽度时整体绘制
 */
public final class CenterStretchDrawable extends BitmapDrawable {
    /**
     * Width in source pixels of each edge slice; the column at x = edgeWidth is the one that gets
     * stretched.
     */
    public final int edgeWidth;
    
    public CenterStretchDrawable(Resources res, Bitmap bitmap, int edgeWidth) {
        super(res, bitmap);
        this.edgeWidth = edgeWidth;
    }
    
    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        Bitmap bitmap = getBitmap();
        
        if (bitmap == null || bounds.isEmpty()) return;
        
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        int targetWidth = bounds.width();
        int targetHeight = bounds.height();
        
        // 计算缩放比例
        float scale = (float) targetHeight / bitmapHeight;
        int scaledWidth = (int)(bitmapWidth * scale);

        // Example: a 100x40 bitmap in 150x80 bounds gives scale 2 and scaledWidth 200, so the
        // whole bitmap is squeezed into 150x80 with no stretching.
        if (targetWidth <= scaledWidth) {
            // 整张图片直接绘制到目标区域
            Rect srcRect = new Rect(0, 0, bitmapWidth, bitmapHeight);
            Rect destRect = new Rect(0, 0, targetWidth, targetHeight);
            canvas.drawBitmap(bitmap, srcRect, destRect, getPaint());
            return;
        }
        
        // 从中间拉伸
        int scaledEdgeWidth = (int)(edgeWidth * scale);
        int leftEdge = scaledEdgeWidth;
        int rightEdge = scaledEdgeWidth;
        
        // 确保边缘宽度不超过目标宽度的一半
        if (leftEdge * 2 >= targetWidth) {
            // Subtracting 1 before halving keeps middleWidth at least 1; e.g. a target of 250 with
            // scaled edges of 160 gives 124 per edge.
            leftEdge = (targetWidth - 1) / 2;
            rightEdge = leftEdge;
        }
        
        // 确保边缘宽度不超过缩放后图片宽度的一半
        int halfBitmapWidth = scaledWidth / 2;
        if (leftEdge > halfBitmapWidth) {
            leftEdge = halfBitmapWidth;
            rightEdge = halfBitmapWidth;
        }
        
        // Example: 100x40 bitmap, edgeWidth 50, bounds 300x80 gives scale 2, edges of 100 and a
        // middle of 100, so source 0-50, 50-51 and 50-100 map to 0-100, 100-200 and 200-300.
        int middleWidth = targetWidth - leftEdge - rightEdge;
        
        // 源矩形（原始图片）
        Rect srcLeft = new Rect(0, 0, edgeWidth, bitmapHeight);               // 左边缘
        Rect srcMiddle = new Rect(edgeWidth, 0, edgeWidth + 1, bitmapHeight); // 中间1像素（用于拉伸）
        Rect srcRight = new Rect(bitmapWidth - edgeWidth, 0, bitmapWidth, bitmapHeight);     // 右边缘
        
        // 目标矩形
        Rect destLeft = new Rect(0, 0, leftEdge, targetHeight);
        Rect destMiddle = new Rect(leftEdge, 0, leftEdge + middleWidth, targetHeight);
        Rect destRight = new Rect(targetWidth - rightEdge, 0, targetWidth, targetHeight);
        
        // 绘制三部分
        canvas.drawBitmap(bitmap, srcLeft, destLeft, getPaint());
        canvas.drawBitmap(bitmap, srcMiddle, destMiddle, getPaint());
        canvas.drawBitmap(bitmap, srcRight, destRight, getPaint());
    }
}
