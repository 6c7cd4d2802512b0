/* Stand-in for the Flurry ads SDK: the kind of ad offered to the listener. */
package com.flurry.android;

public enum FlurryAdType { WEB_BANNER }
