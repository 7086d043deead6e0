/*
 * Integer ids for optional SDKs that a channel declares it supports.
 */
package com.ning.common;

/**
 * Ids of the SDKs a channel can support, listed in ChannelConfig.sdkSupport.
 */
public class SdkEnum {
	public final static int SDK_WX = 1;
}
