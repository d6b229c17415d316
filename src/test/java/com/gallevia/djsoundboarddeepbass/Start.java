/*
 * Launches MainActivity under Robolectric with the same media setup as the tests. It prints the
 * laid-out view tree and a pad and slider summary, then writes a PNG of the screen. It asserts
 * nothing and fails only if startup, drawing or writing throws.
 */
package com.gallevia.djsoundboarddeepbass;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;

/**
 * Starts MainActivity under Robolectric as the launcher would, prints what the screen shows and
 * saves a screenshot to target/screenshot.png. Run: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // The host's part: a device's decoder knows the raw sounds.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        View screen = activity.getWindow().getDecorView();
        print(screen, "");
        System.out.println("pads: " + activity.ivBtn.length + ", volume " + activity.seekBarVolume.getProgress()
                + ", pitch " + activity.seekBarPitch.getProgress());

        // NATIVE graphics mode on the class makes draw render real pixels. The bitmap takes the
        // decor view's size from the layout that setup() produced.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist or the stream cannot open.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screenshot.png");
    }

    private static void print(View view, String indent) {
        // Views whose id is not positive print no name. Each level of children is indented two
        // more spaces.
        String id = view.getId() > 0 ? " " + view.getResources().getResourceEntryName(view.getId()) : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + " " + view.getWidth() + "x" + view.getHeight());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
