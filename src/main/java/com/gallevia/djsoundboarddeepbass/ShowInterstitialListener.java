package com.gallevia.djsoundboarddeepbass;

/**
 * Called by Event when game code asks for an interstitial ad.
 */
public interface ShowInterstitialListener {

    void onShowInterstitial();

    void onShowInterstitialOnExit();

    void onShowMandatoryInterstitial();
}
