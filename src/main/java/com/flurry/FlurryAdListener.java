/*
 * Implements Flurry's ad listener by printing each ad event with its ad space name to standard
 * output. App.flurryAction registers it only when USE_FLURRY_ADS is set, just before asking for
 * the banner.
 */
package com.flurry;

import com.flurry.android.FlurryAdType;

/**
 * Dummy Flurry listener, just output to stdout.
 */
public class FlurryAdListener implements com.flurry.android.FlurryAdListener {

        @Override
        public void onAdClosed(String adSpace) {
                System.out.println("Flurry Listener - on Ad Closed: " + adSpace);
        }

        @Override
        public void onApplicationExit(String adSpace) {
                System.out.println("Flurry Listener - Application Exit: " + adSpace);
        }

        @Override
        public void onRenderFailed(String adSpace) {
                System.out.println("Flurry Listener - Render Failed: " + adSpace);
        }

        /**
         * Returning true lets every ad Flurry offers be shown, whatever its space or type; the
         * print is its only other effect.
         */
        @Override
        public boolean shouldDisplayAd(String adSpace, FlurryAdType adType) {
                System.out.println("Flurry Listener - should Display Ad: " + adSpace + " Flurry Ad Type: " + adType.toString());
                return true;
        }

        @Override
        public void spaceDidFailToReceiveAd(String adSpace) {
                System.out.println("Flurry Listener - space Did Fail To Receive Ad: " + adSpace);
        }

        @Override
        public void spaceDidReceiveAd(String adSpace) {
                System.out.println("Flurry Listener - space Did Receive Ad: " + adSpace);
        }

}
