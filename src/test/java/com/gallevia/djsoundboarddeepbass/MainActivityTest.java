/*
 * Drives MainActivity's sound board through its views and checks the results through Robolectric's
 * shadows. These cover SoundPool playbacks per raw resource, the resource each drawable came from,
 * media player state, started intents and dialogs. Pad and loop touches are dispatched as raw
 * MotionEvents, so the activity's touch handling runs as it would for a finger. A fresh activity
 * is built before each test, and the tests read its fields directly.
 */
package com.gallevia.djsoundboarddeepbass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private void touch(View v, int action) {
        long t = SystemClock.uptimeMillis();
        // Both timestamps are now. The point (5, 5) is in view-local coordinates, near the view's
        // top-left corner.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 5, 5, 0));
    }

    private void tap(View v) {
        touch(v, MotionEvent.ACTION_DOWN);
        touch(v, MotionEvent.ACTION_UP);
    }

    private List<ShadowSoundPool.Playback> playbacks(int pad) {
        // Pad n maps to the raw resource s followed by n; for example, pad 3 maps to R.raw.s3. The
        // result is the playbacks that the shadow of activity.sp recorded for that id.
        int resId = activity.getResources().getIdentifier("s" + pad, "raw", activity.getPackageName());
        return shadowOf(activity.sp).getResourcePlaybacks(resId);
    }

    private int background(View v) {
        // Returns the resource id the drawable was created from, so tests can compare it against
        // R.drawable constants.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    private int image(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startShowsFullScreenBoardAboveBannerStrip() {
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        for (int i = 0; i < MainActivity.NUMBER_OF_SOUNDS; i++) {
            assertEquals(R.drawable.btn_1_1, background(activity.ivBtn[i]));
        }
        assertEquals(50, activity.seekBarVolume.getProgress());
        assertEquals(50, activity.seekBarPitch.getProgress());
        assertEquals(R.drawable.s_loop, image(activity.loopBtn));

        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Banner height is 50 px per 320 px of the shorter screen side. A 640 by 960 display gives
        // 100, so the weights would be 860 for the board and 100 for the strip.
        int bHeight = (int) (Math.min(dm.widthPixels, dm.heightPixels) / 320f * 50);
        LinearLayout.LayoutParams main = (LinearLayout.LayoutParams) activity.findViewById(R.id.main_layout).getLayoutParams();
        LinearLayout.LayoutParams banner = (LinearLayout.LayoutParams) activity.findViewById(R.id.banner_layout).getLayoutParams();
        assertEquals(dm.heightPixels - bHeight, main.weight, 0);
        assertEquals(bHeight, banner.weight, 0);
    }

    @Test
    public void padPlaysItsOwnSoundOncePerPressAndShowsPressedBackground() {
        ImageView pad = activity.ivBtn[3];
        touch(pad, MotionEvent.ACTION_DOWN);
        // A second ACTION_DOWN without an up in between must not replay the pad.
        touch(pad, MotionEvent.ACTION_DOWN);
        assertEquals(R.drawable.btn_1_2, background(pad));
        List<ShadowSoundPool.Playback> plays = playbacks(3);
        assertEquals(1, plays.size());
        // Progress 50 on both sliders gives volume 0.5 and rate 1.0. Pad 4 stays silent, so a pad
        // triggers only its own sound.
        assertEquals(0.5f, plays.get(0).leftVolume, 0.001f);
        assertEquals(1.0f, plays.get(0).rate, 0.001f);
        assertTrue(playbacks(4).isEmpty());

        touch(pad, MotionEvent.ACTION_UP);
        assertEquals(R.drawable.btn_1_1, background(pad));
        tap(pad);
        assertEquals(2, playbacks(3).size());
    }

    @Test
    public void volumeSliderSetsVolumeOfNextTaps() {
        activity.seekBarVolume.setProgress(20);
        tap(activity.ivBtn[0]);
        // The asserted pairs fit volume = progress / 100; here 20 gives 0.2.
        assertEquals(0.2f, playbacks(0).get(0).leftVolume, 0.001f);
    }

    @Test
    public void pitchSliderRetunesLastTappedPadAndFollowsTappedPad() {
        tap(activity.ivBtn[2]);
        activity.seekBarPitch.setProgress(80);
        // The pitch change went to the last tapped pad, pad 2. Pad 5 shows and plays its own
        // untouched 50.
        tap(activity.ivBtn[5]);
        assertEquals(50, activity.seekBarPitch.getProgress());
        assertEquals(1.0f, playbacks(5).get(0).rate, 0.001f);

        tap(activity.ivBtn[2]);
        assertEquals(80, activity.seekBarPitch.getProgress());
        // Pad 2 kept its 80. The asserted pairs fit rate = 0.5 + progress / 100, so 80 gives 1.3
        // on this tap and the next.
        assertEquals(1.3f, playbacks(2).get(1).rate, 0.001f);
        tap(activity.ivBtn[2]);
        assertEquals(1.3f, playbacks(2).get(2).rate, 0.001f);
    }

    @Test
    public void loopModeLocksSlidersAndTogglesPadLoops() {
        activity.seekBarVolume.setProgress(30);
        activity.seekBarPitch.setProgress(80);
        // Entering loop mode sets both sliders to 50 and disables them, remembering 30 and 80 for
        // when loop mode ends.
        tap(activity.loopBtn);
        assertEquals(R.drawable.s_loop_a, image(activity.loopBtn));
        assertEquals(50, activity.seekBarVolume.getProgress());
        assertEquals(50, activity.seekBarPitch.getProgress());
        assertFalse(activity.seekBarVolume.isEnabled());
        assertFalse(activity.seekBarPitch.isEnabled());

        tap(activity.ivBtn[1]);
        tap(activity.ivBtn[4]);
        // In loop mode a tap toggles the pad's media player instead of playing through SoundPool.
        // The pressed background stays on while the pad loops.
        assertTrue(activity.mp[1].isPlaying());
        assertEquals(R.drawable.btn_1_2, background(activity.ivBtn[1]));
        assertTrue(playbacks(1).isEmpty());
        tap(activity.ivBtn[1]);
        assertFalse(activity.mp[1].isPlaying());
        assertEquals(R.drawable.btn_1_1, background(activity.ivBtn[1]));

        // Leaving loop mode restores the remembered slider values and stops loops still running
        // (here pad 4's), resetting their backgrounds.
        tap(activity.loopBtn);
        assertEquals(R.drawable.s_loop, image(activity.loopBtn));
        assertEquals(30, activity.seekBarVolume.getProgress());
        assertEquals(80, activity.seekBarPitch.getProgress());
        assertTrue(activity.seekBarVolume.isEnabled());
        assertTrue(activity.seekBarPitch.isEnabled());
        assertFalse(activity.mp[4].isPlaying());
        assertEquals(R.drawable.btn_1_1, background(activity.ivBtn[4]));
    }

    @Test
    public void pauseKeepsLoopModeAndResumeStartsItsLoopsAgain() {
        tap(activity.loopBtn);
        tap(activity.ivBtn[1]);
        // Pause stops the loop. Resume restarts only the pads that were looping and keeps loop
        // mode on, as the still-disabled pitch slider shows.
        controller.pause();
        assertFalse(activity.mp[1].isPlaying());
        controller.resume();
        assertTrue(activity.mp[1].isPlaying());
        assertFalse(activity.mp[2].isPlaying());
        assertFalse(activity.seekBarPitch.isEnabled());
        tap(activity.ivBtn[1]);
        assertFalse(activity.mp[1].isPlaying());
    }

    @Test
    public void shareSendsStoreLink() {
        activity.findViewById(R.id.shareBtn).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.gallevia.djsoundboarddeepbass"));
    }

    @Test
    public void backAsksBeforeLeaving() {
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.dialog_exit_title), shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the work the dialog button posted before isFinishing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
