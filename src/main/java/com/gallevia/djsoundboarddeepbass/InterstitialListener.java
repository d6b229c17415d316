package com.gallevia.djsoundboarddeepbass;

/**
 * "Загрузка прошла в случае когда все сработал onInterstitialLoaded
 * иначе загрузка былапровалена"
 */
public interface InterstitialListener {

    /**
     * That method called when interstitial successfully loaded
     */
    void onInterstitialLoaded();

    /**
     * That method called when interstitial failed because no fill or any another critical reasons
     */
    void onInterstitialFailed();
}
