/*
 * Maps integer codes to local detection algorithms. parse turns a code back into a constant, and
 * MultiInspectResult stores each constant's name as the readable label of a part result.
 */
package com.meituan.android.edfu.cardscanner.inspect.multiinspect;

import androidx.annotation.Keep;

/**
 * 本地算法枚举值
 */
@Keep
public enum LocalAlgorithm {

    /**
     * 未识别
     */
    NONE(-1),

    /**
     * 图片分类
     */
    CLASSIFY(0),

    /**
     * 模糊度
     */
    BLUR(1),

    REMARK(2),

    /**
     * 全车牌
     */
    PLATE_COMPLETE(3),

    /**
     * 车尾完整
     */
    CAR_TAIL_COMPLETE(4),

    /**
     * 距离合适
     */
    DISTANCE_SUITABLE(5),

    /**
     * 水平居中
     */
    HORIZONTAL_CENTER(6),

    /**
     * 垂直居中
     */
    VERTICAL_CENTER(7),

    /**
     * 遮挡
     */
    OCCLUSION(8),

    /**
     * 图像质量
     */
    IMAGE_QUALITY(9),

    DRIVER(10),

    /**
     * 相机校准
     */
    CAMERA_CALIBRATOR(11),

    CO_DRIVER(12),

    BACK_SEAT(13),

    FACE(14),

    CERT(15);

    /**
     * Codes run from -1 to 15 with no repeats, so each code from 0 to 15 maps to exactly one
     * constant.
     */
    public int value;

    LocalAlgorithm(int value) {
        this.value = value;
    }

    /**
     * 根据值解析本地算法
     *
     * @param type 值
     * @return 算法
     */
    public static LocalAlgorithm parse(int type) {
        // Compares against each constant in turn; any code outside 0 to 15, including -1, yields
        // NONE, e.g. parse(7) returns VERTICAL_CENTER and parse(16) returns NONE.
        if (type == CLASSIFY.value) {
            return CLASSIFY;
        } else if (type == BLUR.value) {
            return BLUR;
        } else if (type == REMARK.value) {
            return REMARK;
        } else if (type == PLATE_COMPLETE.value) {
            return PLATE_COMPLETE;
        } else if (type == CAR_TAIL_COMPLETE.value) {
            return CAR_TAIL_COMPLETE;
        } else if (type == DISTANCE_SUITABLE.value) {
            return DISTANCE_SUITABLE;
        } else if (type == HORIZONTAL_CENTER.value) {
            return HORIZONTAL_CENTER;
        } else if (type == VERTICAL_CENTER.value) {
            return VERTICAL_CENTER;
        } else if (type == OCCLUSION.value) {
            return OCCLUSION;
        } else if (type == IMAGE_QUALITY.value) {
            return IMAGE_QUALITY;
        } else if (type == DRIVER.value) {
            return DRIVER;
        } else if (type == CAMERA_CALIBRATOR.value) {
            return CAMERA_CALIBRATOR;
        } else if (type == CO_DRIVER.value) {
            return CO_DRIVER;
        } else if (type == BACK_SEAT.value) {
            return BACK_SEAT;
        } else if (type == FACE.value) {
            return FACE;
        } else if (type == CERT.value) {
            return CERT;
        } else {
            return NONE;
        }
    }

    public int getValue() {
        return value;
    }
}
