package com.ning.common;

/**
 *
 * Flurry配置信息(用于打包)
 */
public class FlurryConfigPack {
    /**
     * 是否可用Flurry
     */
    public static final boolean USE_FLURRY = false;
}
