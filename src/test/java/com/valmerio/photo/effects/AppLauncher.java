/*
 * Drives MainActivity on Robolectric the way a user and the surrounding device would, both as a
 * runnable tool (launch) and as helpers for other tests. start prepares the simulated device and
 * brings the activity to resumed. tap performs one step, then answer replies to every activity the
 * app started for a result, so each step ends with the app settled. idle advances the main looper
 * and draws frames between them. title, screen, drawerItems, cells and snackbar read the screen,
 * and print writes them out. controller is static and replaced by every start, so users of it must
 * call start first.
 */
package com.valmerio.photo.effects;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aviary.android.feather.sdk.AviaryIntent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as Android's launcher does, on Robolectric's simulated device, and prints what the
 * screen shows; then taps what -Dsteps names (comma separated: a text on the screen, an item of the
 * open drawer, #N for the Nth cell of a grid, Drawer, Scroll, Back, Up), printing the screen after
 * each. It plays the device's part too: storage, signing certificate and network, and the camera,
 * gallery and editor apps, which answer RESULT_OK (-Deditor.changed=false: the editor changed
 * nothing). -Dsend=FILE or -Dview=FILE starts it with another app's SEND or VIEW of an image.
 * Surefire's default patterns skip it; README.md gives its command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    /**
     * What the editor answers: whether it changed the image.
     */
    private static final boolean EDITOR_CHANGED = Boolean.parseBoolean(System.getProperty("editor.changed", "true"));

    /**
     * The lifecycle of the activity that start started last: pause, resume, recreate on rotation.
     */
    static ActivityController<MainActivity> controller;

    /**
     * Parsed once when the class loads. Any value except "true", ignoring case, counts as false.
     */
    @Test
    public void launch() throws IOException {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // When both send and view are given, send is used.
        if (System.getProperty("send") != null) {
            intent = new Intent(Intent.ACTION_SEND).setType("image/*")
                    .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(System.getProperty("send"))));
        } else if (System.getProperty("view") != null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(System.getProperty("view"))));
        }
        // Apps the activity starts for a result while starting up are answered before the first
        // screen is printed.
        MainActivity activity = start(intent, true);
        answer(activity, EDITOR_CHANGED);
        print(activity, "start");
        // An empty steps property splits into one empty string, which the blank check skips.
        // Trimming allows spaces after the commas.
        for (String step : System.getProperty("steps", "").split(",")) {
            if (!step.trim().isEmpty()) {
                tap(activity, step.trim());
                print(activity, step.trim());
            }
        }
    }

    /**
     * Puts the device in the state of a phone that installed the signed app (external storage
     * mounted, the package's signing certificate, the network on when online, a media provider)
     * and starts MainActivity with intent to resumed.
     */
    static MainActivity start(Intent intent, boolean online) {
        Context app = RuntimeEnvironment.getApplication();
        // Registers MediaProvider under the media store's authority, so calls the app makes to
        // that authority reach it.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The package gets exactly one signing certificate, so code that reads the app's
        // signatures finds one.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("30820100")};
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // When online is false there is no active network, so a connectivity check finds none.
        shadowOf(connectivity).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED) : null);
        // The copy keeps the caller's action, type and extras but targets MainActivity. setup
        // takes the activity through creation to resumed and visible.
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(intent).setClass(app, MainActivity.class))
                .setup();
        MainActivity activity = controller.get();
        // Lets work posted during startup run before the caller looks at the screen.
        idle(activity);
        return activity;
    }

    /**
     * The device's media provider as far as Android's Intent asks it: scanning a file of a camera
     * intent's EXTRA_OUTPUT, which gives back the file's Uri.
     */
    public static class MediaProvider extends ContentProvider {

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // No other operation is served. Queries and inserts return null, and deletes and
            // updates affect nothing.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Runs what the main looper has due within the next second, and draws the window at every
     * frame as a display does: views such as DrawerLayout move on only when drawn.
     */
    static void idle(Activity activity) {
        // The bitmap is at least 1×1 because createBitmap rejects a zero size, which the window
        // has before its first layout.
        View window = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, window.getWidth()),
                Math.max(1, window.getHeight()), Bitmap.Config.ARGB_8888));
        // 60 frames of 16 ms advance the looper by 960 ms, just under a second. Each frame is
        // drawn so animations that advance while drawing keep moving.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            window.draw(canvas);
        }
    }

    /**
     * Taps step on the screen (see the class comment), then answers what the app started, and
     * returns what it started.
     */
    static List<Intent> tap(MainActivity activity, String step) throws IOException {
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // Null when no grid is on screen. Only Scroll and #N use it.
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler_view);
        if (step.equals("Back")) {
            activity.onBackPressed();
        } else if (step.equals("Up")) {
            activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        } else if (step.equals("Drawer")) {
            drawer.openDrawer(GravityCompat.START, false);
        } else if (step.equals("Scroll")) {
            // A scroll far larger than any grid. RecyclerView stops at the end, so this reaches
            // the bottom.
            grid.scrollBy(0, 100000);
        } else if (step.startsWith("#")) {
            // For example, "#3" gives position 3. Scrolling first and idling makes the holder
            // exist and be laid out before it is clicked.
            int position = Integer.parseInt(step.substring(1));
            grid.scrollToPosition(position);
            idle(activity);
            grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        } else if (drawer.isDrawerOpen(GravityCompat.START)) {
            NavigationView navigation = (NavigationView) activity.findViewById(R.id.navView);
            // Every visible item whose title matches is performed, so two items with the same
            // title would both fire.
            for (int i = 0; i < navigation.getMenu().size(); i++) {
                MenuItem item = navigation.getMenu().getItem(i);
                if (item.isVisible() && step.contentEquals(item.getTitle())) {
                    navigation.getMenu().performIdentifierAction(item.getItemId(), 0);
                }
            }
        } else {
            // A text that is not on screen makes find return null, and the step throws. Labels sit
            // inside clickable layouts, so the loop climbs to the nearest clickable ancestor and
            // clicks that.
            View view = find(activity.findViewById(R.id.content_frame), step);
            while (!view.isClickable()) {
                view = (View) view.getParent();
            }
            view.performClick();
        }
        idle(activity);
        // Answering here means the results of apps started by this step reach the app before tap
        // returns.
        return answer(activity, EDITOR_CHANGED);
    }

    /**
     * Depth-first search from view that returns the first shown TextView whose text equals text
     * exactly, or null.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Plays the apps that the activity started for a result, as they answer on a phone: the camera
     * writes its photo to EXTRA_OUTPUT, the gallery picks an image, the editor writes its output
     * and says whether it changed the image. Returns the intents the activity started.
     */
    static List<Intent> answer(MainActivity activity, boolean editorChanged) throws IOException {
        List<Intent> started = new ArrayList<>();
        ShadowActivity shadow = shadowOf(activity);
        // The loop asks again after each answer. An app started while a result was being handled,
        // such as the editor after the camera, is answered in the same call.
        for (ShadowActivity.IntentForResult next; (next = shadow.getNextStartedActivityForResult()) != null; ) {
            Intent intent = next.intent;
            started.add(intent);
            Intent result = null;
            if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) {
                // The camera's reply writes a JPEG where EXTRA_OUTPUT points and returns an empty
                // result.
                writeImage(new File(((Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
                result = new Intent();
            } else if (next.requestCode >= 0 && Intent.ACTION_CHOOSER.equals(intent.getAction())) {
                File picked = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "picked.jpg");
                writeImage(picked);
                result = new Intent().setData(Uri.fromFile(picked));
            } else if (AviaryIntent.ACTION_EDIT.equals(intent.getAction())) {
                Uri output = intent.getParcelableExtra("output");
                writeImage(new File(output.getPath()));
                // The editor writes to its "output" Uri and returns that Uri with bitmap-changed
                // set as the caller asked.
                result = new Intent().setData(output).putExtra("bitmap-changed", editorChanged);
            }
            // Any other intent is recorded but gets no result.
            if (result != null) {
                shadow.receiveResult(intent, Activity.RESULT_OK, result);
                idle(activity);
            }
        }
        return started;
    }

    /**
     * Creates missing parent folders and writes an 8×8 JPEG at quality 90, replacing any file
     * already at that path.
     */
    static void writeImage(File file) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /**
     * The texts shown below view, in order.
     */
    private static List<String> texts(View view, List<String> into) {
        // Depth-first in child order, skipping hidden and empty TextViews.
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            into.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }

    /**
     * Only visible items are listed, so items the app hides in its current state are left out.
     */
    static List<String> drawerItems(MainActivity activity) {
        List<String> titles = new ArrayList<>();
        NavigationView navigation = (NavigationView) activity.findViewById(R.id.navView);
        for (int i = 0; i < navigation.getMenu().size(); i++) {
            if (navigation.getMenu().getItem(i).isVisible()) {
                titles.add(navigation.getMenu().getItem(i).getTitle().toString());
            }
        }
        return titles;
    }

    static String title(MainActivity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString();
    }

    static List<String> screen(MainActivity activity) {
        return texts(activity.findViewById(R.id.content_frame), new ArrayList<String>());
    }

    static String snackbar(MainActivity activity) {
        View text = activity.findViewById(android.support.design.R.id.snackbar_text);
        // Null when no snackbar is shown.
        return text == null ? null : ((TextView) text).getText().toString();
    }

    static int cells(MainActivity activity) {
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // -1 when no grid is on screen, which print uses to leave the line out. Otherwise it is
        // the adapter's count of loaded items, not just the cells visible.
        return grid == null ? -1 : grid.getAdapter().getItemCount();
    }

    private static void print(MainActivity activity, String step) {
        NavigationView navigation = (NavigationView) activity.findViewById(R.id.navView);
        System.out.println("== " + step);
        System.out.println("Title:   " + title(activity));
        System.out.println("Screen:  " + screen(activity));
        if (cells(activity) >= 0) {
            System.out.println("Grid:    " + cells(activity) + " cells");
        }
        System.out.println("Drawer:  " + drawerItems(activity) + (navigation.getHeaderCount() > 0 ? " with the profile header" : ""));
        if (snackbar(activity) != null) {
            System.out.println("Snackbar: " + snackbar(activity));
        }
        // A toast stays the latest until another is shown, so it is printed again after later
        // steps.
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast:   " + ShadowToast.getTextOfLatestToast());
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:  " + shadowOf(dialog).getMessage());
        }
        // getNextStartedActivity removes each intent as it is read, so every started activity is
        // printed once.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            System.out.println("Started: " + started + " " + started.getExtras());
        }

        if (activity.isFinishing()) {
            System.out.println("The activity finished.");
        }
    }
}
