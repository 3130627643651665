// Stand-in for com.android.billingclient.api.Purchase (no registry serves it), with the members the app calls.
package com.android.billingclient.api;

public class Purchase {
}
