/*
 * Exercises Event's registries and its bridge to the game engine through the real MainActivity and
 * Robolectric's shadows. Messages meant for the engine are read back from the log, where
 * UnityPlayer.UnitySendMessage writes each one as gameObject.method(message) under the tag
 * UnityPlayer. The two anonymous listeners record each callback as a short word in calls, so one
 * list comparison checks both content and order. Event is driven only through static calls, so
 * each test removes the listeners it added and resets any flag it set.
 */
package com.gallevia.djsoundboarddeepbass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mopub.mobileads.MoPubInterstitial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class EventTest {

    private final List<String> calls = new ArrayList<String>();

    /**
     * Gives every media data source a 1000 ms duration and no preparation delay, then runs the
     * whole activity startup with setup().
     */
    private ActivityController<MainActivity> start() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * Reads the whole log for the tag, so the list grows over the test and indexes count from its
     * first message.
     */
    private List<String> unityMessages() {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            messages.add(item.msg);
        }
        return messages;
    }

    private final InterstitialListener interstitialListener = new InterstitialListener() {

        public void onInterstitialLoaded() {
            calls.add("loaded");
        }

        public void onInterstitialFailed() {
            calls.add("failed");
        }
    };

    private final UnityAppListener unityAppListener = new UnityAppListener() {

        public void onNewScene() {
            calls.add("newScene");
        }

        public void onPauseScene() {
            calls.add("pauseScene");
        }

        public void onResumeScene() {
            calls.add("resumeScene");
        }

        public void onApplicationInactive() {
            calls.add("inactive");
        }

        public void onRemoveInterstitialListener() {
            calls.add("remove");
        }

        public void onSetInterstitialListener() {
            calls.add("set");
        }

        public void onSetInterstitialListener(String gameObject) {
            calls.add("set " + gameObject);
        }
    };

    @Test
    public void bannerShowsInBannerStripAndSendsImpressionsAndClicks() {
        // Registered before start so that the impression sent when onStart loads the banner
        // already reaches Speaker; the mixed-case type is accepted.
        Event.addAdListener("Speaker", "Banner");
        Activity activity = start().get();
        ViewGroup strip = (FrameLayout) activity.findViewById(R.id.banner_layout);
        TextView banner = (TextView) strip.getChildAt(0);
        assertEquals("Ad", banner.getText().toString());
        assertEquals(1, unityMessages().size());
        assertEquals("Speaker.onAdEvent({\"bannerType\":\"banner\",\"event\":\"imp\"})", unityMessages().get(0));

        banner.performClick();
        assertEquals("Speaker.onAdEvent({\"bannerType\":\"banner\",\"event\":\"click\"})", unityMessages().get(1));
        // Removing with a differently cased type still matches. After that a click sends nothing,
        // so the count stays at two.
        assertTrue(Event.removeAdListener("Speaker", "banner"));
        banner.performClick();
        assertEquals(2, unityMessages().size());
    }

    @Test
    public void interstitialRequestShowsLoadedAdOnce() {
        // Started first, so the load on resume has already succeeded when the request below
        // arrives.
        ActivityController<MainActivity> controller = start();
        Event.addAdListener("Speaker", "INTERSTITIAL");
        Event.showInterstitial();
        AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ad.isShowing());
        assertEquals("Speaker.onAdEvent({\"bannerType\":\"interstitial\",\"event\":\"imp\"})", unityMessages().get(0));
        ((TextView) shadowOf(ad).getView()).performClick();
        assertEquals("Speaker.onAdEvent({\"bannerType\":\"interstitial\",\"event\":\"click\"})", unityMessages().get(1));
        Event.removeAdListener("Speaker", "interstitial");

        // Showing cleared the ad's ready flag and nothing reloads it before the next resume. Both
        // of these requests are therefore ignored and the latest dialog is unchanged.
        Event.showMandatoryInterstitial();
        Event.showInterstitialOnExit();
        assertSame(ad, ShadowAlertDialog.getLatestAlertDialog());

        // Pausing and resuming loads a fresh ad, so the next request opens a new dialog. The
        // banner strip still has a single child.
        controller.pause().resume();
        Event.showInterstitial();
        assertNotSame(ad, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.banner_layout)).getChildCount());
    }

    @Test
    public void interstitialLoadResultReachesListeners() {
        // Two activity starts give two loads. The first fills and the second fails with no fill
        // set, so the listener records loaded, then failed.
        Event.addInterstitialListener(interstitialListener);
        start();
        MoPubInterstitial.setNoFill(true);
        start();
        // The no-fill flag is static, so it is cleared here before later tests load.
        MoPubInterstitial.setNoFill(false);
        Event.removeInterstitialListener(interstitialListener);
        assertEquals(List.of("loaded", "failed"), calls);
    }

    @Test
    public void adListenerRegistryRules() {
        // Fetched before the add, yet later checks through this same reference see each change.
        Set<String> banners = Event.getStandardBannerListenerGameObjects();
        assertTrue(Event.addAdListener("Deck", "bAnNeR"));
        assertTrue(banners.contains("Deck"));
        // Unknown types and null arguments are refused. Removing an absent name, or removing the
        // same name twice, returns false.
        assertFalse(Event.addAdListener("Deck", "video"));
        assertFalse(Event.addAdListener(null, "banner"));
        assertFalse(Event.addAdListener("Deck", null));
        assertFalse(Event.removeAdListener("Deck", "interstitial"));
        assertFalse(Event.removeAdListener("Deck", "video"));
        assertFalse(Event.removeAdListener(null, "banner"));
        assertTrue(Event.removeAdListener("Deck", "BANNER"));
        assertFalse(banners.contains("Deck"));
        assertFalse(Event.removeAdListener("Deck", "banner"));
    }

    @Test
    public void sendToUnityNeedsNameAndMethod() {
        // Empty or null object and method names are dropped without logging. A null message still
        // passes and prints as null.
        Event.sendToUnity("", "onAdEvent", "x");
        Event.sendToUnity(null, "onAdEvent", "x");
        Event.sendToUnity("Deck", "", "x");
        Event.sendToUnity("Deck", null, "x");
        assertTrue(unityMessages().isEmpty());
        Event.sendToUnity("Deck", "onAdEvent", null);
        assertEquals(List.of("Deck.onAdEvent(null)"), unityMessages());
    }

    @Test
    public void sceneAndInterstitialListenerCallsReachUnityAppListeners() {
        // Null registrations are ignored rather than stored.
        Event.addUnityAppListener(null);
        Event.addInterstitialListener(null);
        assertFalse(Event.getInterstitialListeners().contains(null));
        Event.addUnityAppListener(unityAppListener);
        Event.newSceneEvent();
        Event.pauseSceneEvent();
        Event.resumeSceneEvent();
        Event.applicationInactiveEvent();
        Event.removeInterstitialListener();
        assertTrue(Event.setInterstitialListener());
        assertTrue(Event.setInterstitialListener("Deck"));
        Event.removeUnityAppListener(unityAppListener);
        // Called after the listener is removed, so the recorded list stops at set Deck.
        Event.newScene();
        assertEquals(List.of("newScene", "pauseScene", "resumeScene", "inactive", "remove", "set", "set Deck"), calls);
    }

    @Test
    public void testModeShowsDialogInsteadOfCallingListeners() {
        Activity activity = start().get();
        Event.addUnityAppListener(unityAppListener);
        // In test mode each call opens a titled dialog instead of reaching listeners, even a
        // listener registered beforehand, so calls stays empty.
        Event.set(activity, true);
        Event.newScene();
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("New scene call test", shadowOf(first).getTitle().toString());
        assertTrue(Event.setInterstitialListener("Deck"));
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(first, second);
        assertEquals("Test GameObject Deck set as interstitial listener", shadowOf(second).getTitle().toString());
        Event.showInterstitial();
        assertEquals("Show interstitial Ad call test", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        Event.set(null);
        Event.removeUnityAppListener(unityAppListener);
        assertTrue(calls.isEmpty());
    }

    @Test
    public void timingsStayInTheirRange() {
        // Repeated sampling checks the bounds. Update times fall in 7 to 13, and
        // getRandomInRange(3, 5) returns only 3 or 4 because its upper bound is excluded.
        for (int i = 0; i < 200; i++) {
            int time = Event.getCheckingForUpdateTime();
            assertTrue(time >= 7 && time < 14);
            int value = Event.getRandomInRange(3, 5);
            assertTrue(value >= 3 && value < 5);
        }
    }
}
