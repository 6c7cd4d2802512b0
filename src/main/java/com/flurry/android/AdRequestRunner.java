package com.flurry.android;

/**
 * When run, passes the request's container then ad space to FlurryAgent.deliverAd.
 */
final class AdRequestRunner implements Runnable {
    private AdRequest request;

    AdRequestRunner(AdRequest request) {
        this.request = request;
    }

    @Override
    public final void run() {
        FlurryAgent.deliverAd(this.request.container, this.request.adSpace);
    }
}
