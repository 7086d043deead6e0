/*
 * Channel SDK with nothing of its own; every call uses SDKInterface's defaults.
 */
package com.ning.sdk;

public class QiHu360SDK extends SDKInterface {

}
