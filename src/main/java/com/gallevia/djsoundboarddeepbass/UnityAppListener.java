package com.gallevia.djsoundboarddeepbass;

/**
 * Called by Event for scene and interstitial-listener calls from game code.
 */
public interface UnityAppListener {

    void onNewScene();

    void onPauseScene();

    void onResumeScene();

    void onApplicationInactive();

    void onRemoveInterstitialListener();

    void onSetInterstitialListener();

    void onSetInterstitialListener(String gameObject);
}
