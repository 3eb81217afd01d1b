// Stand-in for Google Mobile Ads, which no registry here serves: the callback an interstitial calls when closed.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdClosed() {
    }
}
