/*
 * Routes interstitial and scene calls from the game side either to a test dialog or to registered
 * Java listeners, and sends messages back to Unity game objects. All state is static and shared:
 * when set has stored a non-null context, every dispatch method shows an alert with a test title
 * and notifies no one. Otherwise it loops over the matching listener set: ShowInterstitialListener
 * for ad display, UnityAppListener for scene and listener-registration events. Separate name sets
 * record which game objects asked for interstitial or standard banner events. sendToUnity reaches
 * UnityPlayer.UnitySendMessage through reflection, so nothing here depends on the Unity classes at
 * compile time.
 */
package com.gallevia.djsoundboarddeepbass;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

public class Event {

    public static final String TAG = "$AMLOG$_events";

    public enum BannerTypes {
        interstitial,
        banner
    }

    public enum Events {
        imp,
        click
    }

    public static final String ON_AD_EVENT_METHOD_NAME = "onAdEvent";
    public static final String BANNER_TYPE_JSON_FIELD = "bannerType";
    public static final String EVENT_JSON_FIELD = "event";

    public static final boolean IS_RELEASE_VERSION = true;

    /**
     * Returns the backing set itself, not a copy, so a caller that changes it also changes what
     * addAdListener and removeAdListener work on.
     */
    public static Set<String> getStandardBannerListenerGameObjects() {
        return standardBannerListenerGameObjects;
    }

    public static Set<String> getInterstitialBannerListenerGameObjects() {
        return interstitialBannerListenerGameObjects;
    }

    /**
     * Game object names registered by addAdListener; being HashSets, a name added twice is stored
     * once.
     */
    private static final Set<String> standardBannerListenerGameObjects = new HashSet<String>();

    private static final Set<String> interstitialBannerListenerGameObjects = new HashSet<String>();

    /**
     * Decides the dispatch mode: non-null means test dialogs, null means listener callbacks.
     */
    private static Context context;

    /**
     * Null listeners are never added, and adding the same listener twice keeps one entry.
     */
    private static Set<ShowInterstitialListener> showInterstitialListeners = new HashSet<ShowInterstitialListener>();
    private static Set<UnityAppListener> unityAppListeners = new HashSet<UnityAppListener>();
    private static Set<InterstitialListener> interstitialListeners = new HashSet<InterstitialListener>();

    private static final boolean SUPPORT_INTERSTITIALS = true;

    /**
     * Passing null switches dispatch back to the listener sets.
     */
    public static void set(Context context) {
        Event.context = context;
    }

    /**
     * The boolean is ignored; only the context is stored.
     */
    public static void set(Context context, boolean isStandardPrise) {

        set(context);

    }

    /**
     * Like the two methods below, yields a whole number from 7 to 13, since the upper bound is
     * exclusive.
     */
    public static int getCheckingForUpdateTime() {

        return getRandomInRange(7, 14);
    }

    public static int getDownloadingTime() {

        return getRandomInRange(7, 14);
    }

    public static int getInstallingTime() {
        return getRandomInRange(7, 14);
    }

    /**
     * nextInt(bound) returns 0 to bound-1, so for (7, 14) nextInt(7) gives 0..6 and adding 7 gives
     * 7..13. rangeEnd must exceed rangeStart, because nextInt throws IllegalArgumentException for
     * a bound of zero or less.
     */
    public static int getRandomInRange(int rangeStart, int rangeEnd) {

        Random rand = new Random();

        return rand.nextInt(rangeEnd - rangeStart) + rangeStart;
    }

    public static Set<InterstitialListener> getInterstitialListeners() {
        return interstitialListeners;
    }

    public static void addShowInterstitialListener(ShowInterstitialListener listener) {

        if (listener != null) {
            showInterstitialListeners.add(listener);
        }
    }

    public static void addUnityAppListener(UnityAppListener listener) {

        if (listener != null) {
            unityAppListeners.add(listener);
        }
    }

    public static void addInterstitialListener(InterstitialListener listener) {

        if (listener != null) {
            interstitialListeners.add(listener);
        }
    }

    /**
     * Removing null or an absent listener just leaves the set unchanged.
     */
    public static void removeShowInterstitialListener(ShowInterstitialListener listener) {
        showInterstitialListeners.remove(listener);
    }

    public static void removeUnityAppListener(UnityAppListener listener) {
        unityAppListeners.remove(listener);
    }

    public static void removeInterstitialListener(InterstitialListener listener) {
        interstitialListeners.remove(listener);
    }

    /**
     * Listeners are called in HashSet iteration order, which is unspecified.
     */
    public static void showInterstitial() {

        if (context != null) {
            showTestDialog("Show interstitial Ad call test");
        } else {
            for (ShowInterstitialListener listener : showInterstitialListeners) {
                listener.onShowInterstitial();
            }
        }
    }

    public static void showInterstitialOnExit() {

        if (context != null) {
            showTestDialog("Show interstitial Ad on exit call test");
        } else {
            for (ShowInterstitialListener listener : showInterstitialListeners) {
                listener.onShowInterstitialOnExit();
            }
        }
    }

    public static void showMandatoryInterstitial() {

        if (context != null) {
            showTestDialog("Show mandatory interstitial Ad");
        } else {
            for (ShowInterstitialListener listener : showInterstitialListeners) {
                listener.onShowMandatoryInterstitial();
            }
        }
    }

    public static void newScene() {

        if (context != null) {
            showTestDialog("New scene call test");
        } else {
            for (UnityAppListener listener : unityAppListeners) {
                listener.onNewScene();
            }
        }
    }

    public static void pauseScene() {

        if (context != null) {
            showTestDialog("Pause scene call test");
        } else {
            for (UnityAppListener listener : unityAppListeners) {
                listener.onPauseScene();
            }
        }
    }

    public static void resumeScene() {

        if (context != null) {
            showTestDialog("Resume scene call test");
        } else {
            for (UnityAppListener listener : unityAppListeners) {
                listener.onResumeScene();
            }
        }
    }

    public static void applicationInactive() {

        if (context != null) {
            showTestDialog("Application inactive call test");
        } else {
            for (UnityAppListener listener : unityAppListeners) {
                listener.onApplicationInactive();
            }
        }
    }

    /**
     * Unlike the overload taking an InterstitialListener, this changes no set; it only fires
     * onRemoveInterstitialListener on each UnityAppListener.
     */
    public static void removeInterstitialListener() {

        if (context != null) {
            showTestDialog("remove interstitial listener call test");
        } else {

            notifyRemoveListener();
        }
    }

    private static void notifyRemoveListener() {

        for (UnityAppListener listener : unityAppListeners) {
            listener.onRemoveInterstitialListener();
        }
    }

    /**
     * The type is matched case-insensitively against the enum names, so "Banner" lands in the
     * standard set. An unknown type returns false and stores nothing; re-adding a known name still
     * returns true.
     */
    public static boolean addAdListener(String listener, String bannerTypeStr) {

        if(bannerTypeStr == null || listener == null) {
            return false;
        }

        boolean result = true;

        if(bannerTypeStr.equalsIgnoreCase(BannerTypes.interstitial.name())) {
            Log.d(Event.TAG, "GameObject " + listener + " sets as INTERSTITIAL listener");
            interstitialBannerListenerGameObjects.add(listener);
        } else if(bannerTypeStr.equalsIgnoreCase(BannerTypes.banner.name())){
            Log.d(Event.TAG, "GameObject " + listener + " sets as STANDARD listener");
            standardBannerListenerGameObjects.add(listener);
        } else {
            Log.w(Event.TAG, "GameObject " + listener + " has incorrect banner type!!!");
            result = false;
        }

        return result;
    }

    /**
     * Returns false for null arguments, an unknown type, or a name not present under that type.
     */
    public static boolean removeAdListener(String listener, String bannerType) {

        if(listener == null || bannerType == null) {
            return false;
        }

        boolean result = true;

        if(bannerType.equalsIgnoreCase(BannerTypes.interstitial.name())) {
            if(interstitialBannerListenerGameObjects.remove(listener)) {
                Log.d(Event.TAG, "Interstitial GameObject " + listener + " removed");
            } else {
                result = false;
            }
        } else if(bannerType.equalsIgnoreCase(BannerTypes.banner.name())) {
            if(standardBannerListenerGameObjects.remove(listener)) {
                Log.d(Event.TAG, "Standard GameObject " + listener + " removed");
            } else {
                result = false;
            }
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Returns true in both modes, so the result says nothing about whether any listener exists.
     */
    public static boolean setInterstitialListener() {

        if (context != null) {
            showTestDialog("Set interstitial listener call test");
        } else {
            notifyOnSetInterstitialListeners();
        }

        return true;
    }

    public static boolean setInterstitialListener(String listener) {

        if (context != null) {
            showTestDialog("Test GameObject " + listener + " set as interstitial listener");
        } else {
            notifyOnSetInterstitialListeners(listener);
        }

        return true;
    }

    private static void notifyOnSetInterstitialListeners() {

        for (UnityAppListener listener : unityAppListeners) {
            listener.onSetInterstitialListener();
        }
    }

    private static void notifyOnSetInterstitialListeners(String gameObject) {

        for (UnityAppListener listener : unityAppListeners) {
            listener.onSetInterstitialListener(gameObject);
        }
    }

    /**
     * Reads the static context and relies on callers having checked it is non-null. The dialog
     * cannot be dismissed by back or an outside touch; its single button cancels it.
     */
    private static void showTestDialog(String title) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(title).setCancelable(false).setNegativeButton("\u00d0\u017e\u00d0\u0161",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {

                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }
    
    /**
     * Send unity message for giving gameObject
     */
    public static void sendToUnity(final String listener, final String method, final String arg) {
        // A null or empty name or method drops the message without logging; arg may be null.
        if(listener == null || listener.equals("") || method == null || method.equals("")) {
            return;
        }
        Log.d(TAG, "Call Unity method '" + method + " on " + listener + " gameObject with message '" + arg + "'");
        try {
            Class<?> uPlayer = Class.forName("com.unity3d.player.UnityPlayer");
            Method unitySendMessage = uPlayer.getMethod("UnitySendMessage", String.class, String.class, String.class);
            // The receiver is null because UnitySendMessage is static; any failure is logged and
            // swallowed.
            unitySendMessage.invoke(null, listener, method, arg);
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }

    /**
     * These four wrappers only forward, so they follow the same dialog-or-listener rule.
     */
    public static void newSceneEvent() {

        Event.newScene();
    }

    public static void pauseSceneEvent() {

        Event.pauseScene();
    }

    public static void resumeSceneEvent() {

        Event.resumeScene();
    }

    public static void applicationInactiveEvent() {

        Event.applicationInactive();
    }

}
