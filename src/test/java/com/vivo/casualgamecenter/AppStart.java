/*
 * Drives the app in Robolectric from a command-line target. The start.target property selects the
 * first intent through intentFor, and start.wait sets how long the main looper runs before each
 * hop. start launches the first activity, then follows up to five activities that each one starts,
 * and passes the last one to report. report prints the visible texts, draws the screen and the
 * latest dialog, and writes the result as a PNG named after the target.
 */
package com.vivo.casualgamecenter;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vivo.casualgamecenter.api.solution.PathSolutionKt;
import com.vivo.game.account.VRouter;
import com.vivo.stubs.ContentServer;
import com.vivo.stubs.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import kotlin.Unit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): does the host's part and no more. It starts the stand-in server,
 * then launches the app the way Android does: the manifest's MAIN/LAUNCHER intent, or the deep
 * link (-Dstart.target=scheme://...), route (/path, opened through the app's own router) or
 * activity class given on the command line. It follows the activities the app starts, prints the
 * texts on the screen it reaches and writes its PNG under target/screens/. Not part of the test command (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Runs once before the class; it registers the object that StandInServer.start returns with
     * ContentServer before any activity launches.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
        ContentServer.register(StandInServer.start());
    }

    @Test
    public void start() throws Exception {
        // An unset or blank start.target gives an empty target, which intentFor maps to the
        // launcher intent and report names "launcher".
        String target = System.getProperty("start.target", "").trim();
        Activity activity = launch(intentFor(target));
        // Stops after five follow-on launches, or earlier when an activity starts nothing with a
        // component; e.g. a first screen that starts one other activity gives a single hop.
        for (int hop = 0; hop < 5 && activity != null; hop++) {
            // Advances the main looper by start.wait milliseconds (default 1500), so posted
            // delayed work can start the next activity before it is read.
            idle(Integer.getInteger("start.wait", 1500));
            Intent next = shadowOf(activity).getNextStartedActivity();
            // An intent without a component ends the chain, because launch needs a class name.
            if (next == null || next.getComponent() == null) {
                break;
            }
            System.out.println("start: " + activity.getClass().getName() + " -> " + next.getComponent().getClassName());
            activity = launch(next);
        }
        report(activity, target.isEmpty() ? "launcher" : target.replaceAll("[^A-Za-z0-9]+", "_"));
    }

    static Intent intentFor(String target) {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent;
        if (target.isEmpty()) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        } else if (target.startsWith("/")) {
            Application app = RuntimeEnvironment.getApplication();
            // The router is called with the application as context and a callback that does
            // nothing; the intent it started is then read from the application's shadow.
            PathSolutionKt.navigation(VRouter.INSTANCE, app, target, solution -> Unit.INSTANCE);
            Intent routed = shadowOf(app).getNextStartedActivity();
            if (routed == null) {
                throw new IllegalStateException("the app's router opens nothing for " + target);
            }
            return routed;
        } else if (target.contains("://")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target)).setPackage(pkg);
        } else {
            // A class name is returned without resolution, so a wrong name only fails later, in
            // Class.forName.
            return new Intent().setClassName(pkg, target);
        }
        // Launcher and deep-link intents are resolved against the manifest, and the first match
        // supplies the class name.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("no activity of the manifest answers " + intent);
        }
        // setClassName makes the intent explicit while keeping its action, category and data.
        return intent.setClassName(pkg, found.get(0).activityInfo.name);
    }

    @SuppressWarnings("unchecked")
    static Activity launch(Intent intent) throws ClassNotFoundException {
        // The unchecked cast expects the component to name an Activity subclass.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("start: launching " + cls.getName());
        // setup runs create, start, postCreate, resume and visible, so the activity is on screen
        // when it is returned.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static void idle(int millis) {
        // Moves the main looper's clock forward, running every task that falls due within that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Prints the activity's texts, then the latest dialog's texts if it is still showing, and
     * draws both into one PNG.
     */
    static void report(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("screen: " + activity.getClass().getName());
        printTexts(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A latest dialog that has already been dismissed is ignored.
        View dialogRoot = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
        if (dialogRoot != null) {
            System.out.println("dialog:");
            printTexts(dialogRoot);
        }
        // Both sizes are at least 1, because createBitmap rejects a zero width or height.
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Fills the bitmap with white first, so any pixels the decor view leaves transparent come
        // out white.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        if (dialogRoot != null && dialogRoot.getWidth() > 0) {
            // A translucent black scrim dims the activity, then the dialog is drawn centered
            // horizontally and flush with the bottom; e.g. a 1080x2340 screen with a 1000x600
            // dialog places it at (40, 1740). save and restore undo the translation afterwards.
            canvas.drawColor(0x99000000);
            canvas.save();
            canvas.translate((width - dialogRoot.getWidth()) / 2f, height - dialogRoot.getHeight());
            dialogRoot.draw(canvas);
            canvas.restore();
        }
        File out = new File("target/screens/" + name + ".png");
        // Creates target/screens under the working directory if it does not exist yet.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("png: " + out.getAbsolutePath());
    }

    /**
     * Depth-first walk that prints non-empty TextView texts in child order; a view that is not
     * VISIBLE skips its whole subtree.
     */
    static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextView subclasses such as Button and EditText are printed too.
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println("  text: " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
