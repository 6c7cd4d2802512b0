/* Stand-in for the Cyleren ads SDK's targeting user: the callers only pass it on. */
package com.cyleren.android.ads.common;

public class User {
}
