/*
 * Chosen by SDKHelper for its channel; it adds nothing to SDKInterface.
 */
package com.ning.sdk;

public class TencentSDK extends SDKInterface {

}
