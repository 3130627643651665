// Stand-in for Google Play Billing's Purchase (no registry serves Play Billing), with the members the
// app calls under the short names it uses: g() the purchase's JSON, h() its signature.
package com.android.billingclient.api;

public class Purchase {

    private final String originalJson;
    private final String signature;

    public Purchase(String originalJson, String signature) {
        this.originalJson = originalJson;
        this.signature = signature;
    }

    public String g() {
        return originalJson;
    }

    public String h() {
        return signature;
    }
}
