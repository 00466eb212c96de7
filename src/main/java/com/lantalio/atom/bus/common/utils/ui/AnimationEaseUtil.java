/*
 * Adds a scaled fraction * (1 - fraction) bump that is 0 at both ends, so 0 and 1 stay fixed; -100
 * turns 0.5 into 0.25.
 */
package com.lantalio.atom.bus.common.utils.ui;

/**
 * 动画缓动: 把匀速的进度 (0..1) 换成缓动后的进度
 */
public class AnimationEaseUtil {

    /**
     * easeType 是缓动的强度, -100..100: 正数先快后慢 (ease out), 负数先慢后快 (ease in), 0 匀速.
     * 100 和 -100 是二次曲线, 中间的值按比例混合, 如 66 时 0.5 变成 0.665.
     */
    public static float convert(float fraction, int easeType) {
        return fraction + easeType / 100f * fraction * (1 - fraction);
    }
}
