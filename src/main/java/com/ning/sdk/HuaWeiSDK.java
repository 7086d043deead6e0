/*
 * Channel SDK that SDKHelper picks for its channel id; it keeps every inherited behaviour.
 */
package com.ning.sdk;

public class HuaWeiSDK extends SDKInterface {

}
