/* Stand-in for Samsung Apps Plasma (in-app purchase): an item of the store's item list (the listener's
 * type only; nothing asks for the list). */
package com.samsungapps.plasma;

public class ItemInformation {
}
