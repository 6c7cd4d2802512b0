package com.flurry;

import com.flurry.android.FlurryAdType;

/**
 * Dummy Flurry listener, just output to stdout.
 */
public class FlurryAdListener implements com.flurry.android.FlurryAdListener {

        @Override
        public void onAdClosed(String arg0) {
                System.out.println("Flurry Listener - on Ad Closed: " + arg0);
        }

        @Override
        public void onApplicationExit(String arg0) {
                System.out.println("Flurry Listener - Application Exit: " + arg0);
        }

        @Override
        public void onRenderFailed(String arg0) {
                System.out.println("Flurry Listener - Render Failed: " + arg0);
        }

        @Override
        public boolean shouldDisplayAd(String arg0, FlurryAdType arg1) {
                System.out.println("Flurry Listener - should Display Ad: " + arg0 + " Flurry Ad Type: " + arg1.toString());
                return true;
        }

        @Override
        public void spaceDidFailToReceiveAd(String arg0) {
                System.out.println("Flurry Listener - space Did Fail To Receive Ad: " + arg0);
        }

        @Override
        public void spaceDidReceiveAd(String arg0) {
                System.out.println("Flurry Listener - space Did Receive Ad: " + arg0);
        }

}
