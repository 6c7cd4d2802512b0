package com.flurry.android;

/**
 * When run, passes the request's b then a fields to FlurryAgent.access$2600.
 */
final class p implements Runnable {
    private a_2 a;

    p(a_2 request) {
        this.a = request;
    }

    @Override
    public final void run() {
        FlurryAgent.access$2600(this.a.b, this.a.a);
    }
}
