/*
 * Stand-in for Google Play billing (a billing service that can't be had here): the inventory
 * type that the SDK's WXResponse.queryInventory callback names. The purchase flow here needs
 * none of its members.
 */
package com.jalralio.androidsdk.tw.google.util;

public class Inventory {
}
