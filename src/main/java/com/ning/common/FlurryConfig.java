package com.ning.common;

/**
 *
 * Flurry配置信息
 */
public class FlurryConfig {
    /**
     * 是否可用Flurry(用于SDK库上传)
     */
    public static final boolean USE_FLURRY = false;
}
