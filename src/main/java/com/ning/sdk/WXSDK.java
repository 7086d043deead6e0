/*
 * Channel SDK that SDKHelper selects; it keeps all of SDKInterface's behaviour.
 */
package com.ning.sdk;

public class WXSDK extends SDKInterface {

}
