/*
 * Channel SDK class that keeps all the SDKInterface no-op hooks without overriding any.
 */
package com.ning.sdk;

public class GodSDK extends SDKInterface{

}
