/*
 * Only login is overridden; SDKHelper uses this class for both the CePing and NingMeng channel
 * ids.
 */
package com.ning.sdk;

import com.ning.common.NativeBridge;

import org.json.JSONObject;

/**
 * The own-account channel: login hands the game's params to the native side as a login message.
 */
public class NingMengSDK extends SDKInterface {

    @Override
    public void login(JSONObject jsonParam) {
        // The bridge sends the params' keys as given and adds the device object.
        NativeBridge.getInstance().loginWithParam(jsonParam);
    }
}
