/*
 * Drives the real start-up path and records what the user would see. The launcher is built, and
 * the main looper is run for 500 ms so that its delayed start of the next screen fires. The Intent
 * it started is then reused to build TaskBrowser, which is measured and laid out at a fixed 1080
 * by 1920 px. The toolbar texts and each laid-out task card are printed, the screen is drawn into
 * a bitmap, and the activity is taken through the rest of its lifecycle.
 */
package com.bellerio.master;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bellerio.master.activities.Launcher;
import com.bellerio.master.activities.TaskBrowser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start under Robolectric, its host here: the launcher runs, hands over to
 * TaskBrowser after its delay, and what TaskBrowser shows is printed and saved as
 * target/task-browser.png. The README's start command runs it; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        // If the launcher waits longer than 500 ms, no activity has been started yet, next is null
        // and the next line throws.
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        System.out.println("Launcher handed over to " + next.getComponent().getShortClassName());

        // The launcher's own Intent is passed on so that TaskBrowser gets exactly the extras it
        // would get on a device.
        ActivityController<TaskBrowser> controller = Robolectric.buildActivity(TaskBrowser.class, next).setup();
        TaskBrowser browser = controller.get();
        View root = browser.getWindow().getDecorView();
        // Without this explicit measure and layout the views keep zero size, so the RecyclerView
        // lays out no cards and the picture is blank.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);

        System.out.println(text(browser, R.id.toolbar_title) + " - " + text(browser, R.id.toolbar_subtitle));
        RecyclerView cards = browser.findViewById(R.id.recycler_view_new_task);
        int count = cards.getAdapter().getItemCount();
        System.out.println(count + " task(s)");
        // Only cards laid out within the 1920 px height are children, so fewer lines than count
        // may print.
        for (int i = 0; i < cards.getChildCount(); i++) {
            View card = cards.getChildAt(i);
            System.out.println("  " + text(card, R.id.textViewTaskMainName) + " (" + text(card, R.id.textViewTaskType) + ")");
        }

        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode makes this draw real pixels rather than an empty bitmap.
        root.draw(new Canvas(bitmap));
        // Relative to the working directory; if the target folder is missing, FileOutputStream
        // throws.
        File png = new File("target/task-browser.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + png.getAbsolutePath());
        controller.pause().stop().destroy();
    }

    private static String text(Activity activity, int id) {
        // Throws if the id is missing from the screen or is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
