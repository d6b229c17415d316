package com.mopub.mobileads;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for MoPub's interstitial ad (the ad SDK is not available here). load() reports loaded,
 * or failed while a test has set no fill; show() of a loaded ad opens a plain dialog with the word
 * Ad and a close button, reports the impression, and reports a click when the ad is tapped.
 */
public class MoPubInterstitial {

    public interface InterstitialAdListener {

        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);
    }

    private static boolean noFill;

    private final Activity activity;
    private InterstitialAdListener listener;
    private boolean ready;
    private AlertDialog dialog;

    /** Only tests call this: while set, every load fails with no fill. */
    public static void setNoFill(boolean noFill) {
        MoPubInterstitial.noFill = noFill;
    }

    public MoPubInterstitial(Activity activity) {
        this.activity = activity;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        ready = !noFill;
        if (ready) {
            listener.onInterstitialLoaded(this);
        } else {
            listener.onInterstitialFailed(this);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        TextView ad = new TextView(activity);
        ad.setText("Ad");
        ad.setTextSize(48);
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.BLACK);
        ad.setBackgroundColor(Color.YELLOW);
        ad.setMinHeight(400);
        ad.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                listener.onInterstitialClicked(MoPubInterstitial.this);
            }
        });
        dialog = new AlertDialog.Builder(activity).setView(ad).setNegativeButton("Close", null).show();
        listener.onInterstitialShown(this);
    }

    public void destroy() {
        ready = false;
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
