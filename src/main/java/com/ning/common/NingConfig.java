/*
 * Holds one shared Pack of channel settings that the native side's messages update in place, so a
 * reference to pack held earlier sees the later values.
 */
package com.ning.common;

/**
 * Singleton holding the pack settings the native side sends with configPack and startLogin.
 */
public class NingConfig {
	private static NingConfig instance;

	public Pack pack = new Pack();

	public static NingConfig getInstance() {
		if (instance == null) {
			instance = new NingConfig();
		}
		return instance;
	}

	public static class Pack {
		public int channel;
		public String channelName;
		public String talkingDataAppId;
		public String orentation;
		public int supportGust;
	}
}
