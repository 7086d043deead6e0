/*
 * Channel SDK with no overrides of its own; all calls are inherited unchanged.
 */
package com.ning.sdk;

public class UCSDK extends SDKInterface {

}
