/*
 * Channel SDK with no overrides, so every call falls through to SDKInterface.
 */
package com.ning.sdk;

public class MiSDK extends SDKInterface {

}
