/* Stand-in for Samsung Apps Plasma (in-app purchase): a purchased item, handed to the listener with a
 * successful purchase (nothing reads it). */
package com.samsungapps.plasma;

public class PurchasedItemInformation {
}
