/*
 * Channel SDK class that inherits every SDKInterface hook unchanged and overrides none.
 */
package com.ning.sdk;

public class C7SDK extends SDKInterface {

}
