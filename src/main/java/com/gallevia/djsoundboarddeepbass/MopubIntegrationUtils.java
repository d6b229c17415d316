/*
 * Binds one banner and one interstitial, both held in static fields, to an activity's lifecycle.
 * onCreate must run before the other hooks, because each of them dereferences those fields. Show
 * requests reach the interstitial only through a listener that is given to Event on resume and
 * taken back on pause. A request shows only an ad that is already loaded, and the next load starts
 * at the next resume. Both ad kinds report impressions and clicks through sendAdEvent, which sends
 * one JSON message to every game object registered for that kind.
 */
package com.gallevia.djsoundboarddeepbass;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Set;

/**
 * The app's ad integration: a banner in banner_layout and an interstitial shown on Event's requests.
 * Load results go to Event's InterstitialListeners, impressions and clicks to the game objects
 * registered with Event.addAdListener.
 */
public class MopubIntegrationUtils {

    /**
     * These are null until onCreate runs. A second onCreate replaces both without destroying the
     * earlier pair.
     */
    private static MoPubView banner;
    private static MoPubInterstitial interstitial;

    /**
     * All three request kinds are handled alike: each one shows the interstitial if it is ready
     * and otherwise does nothing.
     */
    private static final ShowInterstitialListener SHOW_INTERSTITIAL_LISTENER = new ShowInterstitialListener() {

        public void onShowInterstitial() {
            showInterstitial();
        }

        public void onShowInterstitialOnExit() {
            showInterstitial();
        }

        public void onShowMandatoryInterstitial() {
            showInterstitial();
        }
    };

    /**
     * The activity's content view must already hold a FrameLayout with id banner_layout, or the
     * cast or addView fails.
     */
    public static void onCreate(Activity activity) {

        banner = new MoPubView(activity);
        banner.setBannerAdListener(new MoPubView.BannerAdListener() {

            public void onBannerLoaded(MoPubView view) {
                sendAdEvent(Event.BannerTypes.banner, Event.Events.imp);
            }

            public void onBannerClicked(MoPubView view) {
                sendAdEvent(Event.BannerTypes.banner, Event.Events.click);
            }
        });
        ((FrameLayout) activity.findViewById(R.id.banner_layout)).addView(banner);

        interstitial = new MoPubInterstitial(activity);
        interstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {

            public void onInterstitialLoaded(MoPubInterstitial ad) {
                for (InterstitialListener listener : Event.getInterstitialListeners()) {
                    listener.onInterstitialLoaded();
                }
            }

            public void onInterstitialFailed(MoPubInterstitial ad) {
                for (InterstitialListener listener : Event.getInterstitialListeners()) {
                    listener.onInterstitialFailed();
                }
            }

            public void onInterstitialShown(MoPubInterstitial ad) {
                sendAdEvent(Event.BannerTypes.interstitial, Event.Events.imp);
            }

            public void onInterstitialClicked(MoPubInterstitial ad) {
                sendAdEvent(Event.BannerTypes.interstitial, Event.Events.click);
            }
        });
    }

    public static void onStart(Activity activity) {
        banner.loadAd();
    }

    public static void onResume(Activity activity) {
        Event.addShowInterstitialListener(SHOW_INTERSTITIAL_LISTENER);
        // An ad that loaded but was never shown is kept rather than reloaded.
        if (!interstitial.isReady()) {
            interstitial.load();
        }
    }

    public static void onPause(Activity activity) {
        Event.removeShowInterstitialListener(SHOW_INTERSTITIAL_LISTENER);
    }

    public static void onDestroy(Activity activity) {
        banner.destroy();
        interstitial.destroy();
    }

    /**
     * A request made before a load succeeds is dropped, not queued.
     */
    private static void showInterstitial() {
        if (interstitial.isReady()) {
            interstitial.show();
        }
    }

    private static void sendAdEvent(Event.BannerTypes bannerType, Event.Events event) {

        // Any type other than banner selects the interstitial set. For example, (interstitial,
        // imp) becomes {"bannerType":"interstitial","event":"imp"}, as the tests expect.
        Set<String> gameObjects = bannerType == Event.BannerTypes.banner
                ? Event.getStandardBannerListenerGameObjects()
                : Event.getInterstitialBannerListenerGameObjects();

        JSONObject json = new JSONObject();
        try {
            json.put(Event.BANNER_TYPE_JSON_FIELD, bannerType.name());
            json.put(Event.EVENT_JSON_FIELD, event.name());
        } catch (JSONException e) {
            Log.e(Event.TAG, "", e);
        }

        for (String gameObject : gameObjects) {
            Event.sendToUnity(gameObject, Event.ON_AD_EVENT_METHOD_NAME, json.toString());
        }
    }
}
