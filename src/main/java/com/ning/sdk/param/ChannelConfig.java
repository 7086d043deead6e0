/*
 * Holds the selected channel id and the list of SDKs it supports as static fields.
 */
package com.ning.sdk.param;

import com.ning.common.ChannelParam;
import com.ning.common.SdkEnum;

/**
 * 渠道配置
 * 1: 渠道ID在ChannelParam配置
 * 2: 渠道对的SDK在SdkEnum配置
 */
public class ChannelConfig {

	public static String channelId = ChannelParam.ChannelId_CePing;

	public static int[] sdkSupport = {SdkEnum.SDK_WX};

}
