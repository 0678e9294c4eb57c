/*
 * Robolectric tests that drive MainActivity through AppLauncher's static helpers: start launches
 * the activity with an intent, tap presses a labelled control and returns the intents that were
 * started as a result, answer replies to the editor request the activity is waiting on, and idle
 * runs queued work. The assertions then read back titles, screen labels, drawer items, dialogs,
 * toasts, snackbars, broadcasts and the fragment back stack. assertEditorOn holds the check on the
 * editor intent that several tests share. AppLauncher.controller is read after a start call, so
 * recreate acts on the activity that was started last.
 */
package com.valmerio.photo.effects;

import static com.valmerio.photo.effects.AppLauncher.answer;
import static com.valmerio.photo.effects.AppLauncher.drawerItems;
import static com.valmerio.photo.effects.AppLauncher.idle;
import static com.valmerio.photo.effects.AppLauncher.start;
import static com.valmerio.photo.effects.AppLauncher.tap;
import static com.valmerio.photo.effects.AppLauncher.screen;
import static com.valmerio.photo.effects.AppLauncher.snackbar;
import static com.valmerio.photo.effects.AppLauncher.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import com.aviary.android.feather.sdk.AviaryIntent;
import com.valmerio.photo.effects.tools.ads.MyAds;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The intent a home-screen launch delivers; every test that starts with it expects the home
     * screen with Camera, Photos and Facebook.
     */
    private static final Intent LAUNCHER = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

    /**
     * Resolves a name inside the public Pictures folder. It gives both the folder the editor must
     * write to (pictures("PhotoEffects")) and the sample input images.
     */
    private static File pictures(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
    }

    /**
     * Checks that an intent asks the Aviary editor to edit data and to write its result into
     * Pictures/PhotoEffects under a generated name. For example, aviary_123.jpg passes, but
     * aviary_.jpg fails because \d+ needs at least one digit.
     */
    private static void assertEditorOn(Uri data, Intent editor) {
        assertEquals(AviaryIntent.ACTION_EDIT, editor.getAction());
        assertEquals(data, editor.getData());
        Uri output = editor.getParcelableExtra("output");
        // Only the parent folder is compared, so the generated file name does not have to be
        // predicted.
        assertEquals(pictures("PhotoEffects").getPath(), new File(output.getPath()).getParent());
        // The name is passed as the assertion message, so a failure shows which name was produced.
        assertTrue(output.getLastPathSegment(), output.getLastPathSegment().matches("aviary_\\d+\\.jpg"));
    }

    @Test
    public void startShowsHomeDrawerAndDismissesSplashWhenNoAd() {
        MainActivity activity = start(LAUNCHER, true);

        // Start with true: the home screen, title and drawer entries are checked first, then the
        // splash dialog.
        assertEquals("Photo effects", title(activity));
        assertEquals(Arrays.asList("Camera", "Photos", "Facebook"), screen(activity));
        assertEquals(Arrays.asList("Home", "Settings", "More apps", "Rate", "Share"), drawerItems(activity));
        // The latest dialog must be MyAds.dialog and must no longer be showing, which proves it
        // was created and then dismissed rather than never made.
        assertEquals(MyAds.dialog, ShadowDialog.getLatestDialog());
        assertFalse(MyAds.dialog.isShowing());
    }

    @Test
    public void offlineStartShowsNoSplash() {
        start(LAUNCHER, false);

        // With false, no dialog of any kind was created.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void cameraPhotoIsScannedAndOpensTheEditor() throws Exception {
        MainActivity activity = start(LAUNCHER, true);

        // One tap is expected to yield two requests in order: the capture request first and the
        // editor request second.
        List<Intent> started = tap(activity, "Camera");

        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.get(0).getAction());
        File photo = new File(((Uri) started.get(0).getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), photo.getParentFile());
        // The name must be IMG_, 8 digits, an underscore, 6 digits, an underscore, any digits and
        // .jpg. Because \d* allows none, IMG_12345678_123456_.jpg also matches.
        assertTrue(photo.getName(), photo.getName().matches("IMG_\\d{8}_\\d{6}_\\d*\\.jpg"));
        // The first broadcast the application sent must ask the media scanner to scan exactly the
        // file that the capture request targets.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(photo), scan.getData());
        assertEditorOn(Uri.fromFile(photo), started.get(1));
    }

    @Test
    public void cameraWithoutStorageShowsTheFailedFileDialog() throws Exception {
        MainActivity activity = start(LAUNCHER, true);
        // Storage is removed only after start, so startup runs normally and only the file creation
        // triggered by Camera fails.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);

        List<Intent> started = tap(activity, "Camera");

        // Only one intent is started, so no editor request follows the failed file creation.
        assertEquals(1, started.size());
        assertEquals("Failed to create a new File", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void galleryPickOpensTheEditorAlsoAfterACancelledCamera() throws Exception {
        MainActivity activity = start(LAUNCHER, true);
        activity.findViewById(R.id.linLtakePicture).performClick();
        // The capture request is answered with RESULT_CANCELED and null data, to prove that a
        // cancelled camera does not block a later gallery pick.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

        List<Intent> started = tap(activity, "Photos");

        Intent chooser = started.get(0);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent getContent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, getContent.getAction());
        assertEquals("image/*", getContent.getType());
        // The editor must open on Pictures/picked.jpg, taken from the answer to the picker.
        assertEditorOn(Uri.fromFile(pictures("picked.jpg")), started.get(1));
        // Exactly the chooser and the editor request are started, nothing else.
        assertEquals(2, started.size());
    }

    @Test
    public void sentOrViewedImageOpensTheEditorAndOtherActionsAreIgnored() throws Exception {
        Uri image = Uri.fromFile(pictures("shared.jpg"));
        MainActivity sent = start(new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, image), true);
        // SEND with the image in EXTRA_STREAM and VIEW with it as data must both open the editor
        // on the same image.
        assertEditorOn(image, answer(sent, true).get(0));

        MainActivity viewed = start(new Intent(Intent.ACTION_VIEW, image), true);
        assertEditorOn(image, answer(viewed, true).get(0));

        MainActivity edited = start(new Intent(Intent.ACTION_EDIT, image), true);
        // EDIT starts nothing, so answering leaves an empty list.
        assertEquals(Collections.emptyList(), answer(edited, true));
    }

    @Test
    public void changedEditorResultShowsTheSharePreviewAndUnchangedOneTheToast() throws Exception {
        Uri image = Uri.fromFile(pictures("shared.jpg"));
        MainActivity changed = start(new Intent(Intent.ACTION_VIEW, image), true);
        // Answering with true returns the editor request; its output extra is the file the share
        // screen must show.
        Uri output = answer(changed, true).get(0).getParcelableExtra("output");

        assertEquals("Share", title(changed));
        assertEquals(Arrays.asList("Continue editing", "Share", "Rate"), screen(changed));
        EditedPictureFragment fragment = (EditedPictureFragment) changed.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The fragment receives the output URI as a string argument.
        assertEquals(output.toString(), fragment.getArguments().getString("AVIARY_RETURNED_IMAGE"));
        assertTrue(changed.findViewById(R.id.aviaryImagePreview).isShown());

        MainActivity unchanged = start(new Intent(Intent.ACTION_VIEW, image), true);
        answer(unchanged, false);
        assertEquals("You did not modify the image, but just clicked on 'Done' button", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Camera", "Photos", "Facebook"), screen(unchanged));

        MainActivity noData = start(new Intent(Intent.ACTION_VIEW, image), true);
        // RESULT_OK with null data: the fragment must fall back to the output extra of the editor
        // request.
        Intent editor = shadowOf(noData).getNextStartedActivityForResult().intent;
        shadowOf(noData).receiveResult(editor, Activity.RESULT_OK, null);
        // idle runs the pending fragment transaction; without it, findFragmentById would not yet
        // see EditedPictureFragment.
        idle(noData);
        EditedPictureFragment noDataFragment = (EditedPictureFragment) noData.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertEquals(editor.getParcelableExtra("output").toString(), noDataFragment.getArguments().getString("AVIARY_RETURNED_IMAGE"));
    }

    @Test
    public void editedPictureScreenEditsSharesRatesAndGoesUpToTheEditor() throws Exception {
        MainActivity activity = start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(pictures("shared.jpg"))), true);
        Uri output = answer(activity, true).get(0).getParcelableExtra("output");

        Intent editAgain = tap(activity, "Continue editing").get(0);
        // Continue editing reuses the previous output as both the input and the output of the new
        // edit.
        assertEquals(output, editAgain.getData());
        assertEquals(output, editAgain.getParcelableExtra("output"));

        Intent share = tap(activity, "Share").get(0);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(output, send.getParcelableExtra(Intent.EXTRA_STREAM));

        Intent rate = tap(activity, "Rate").get(0);
        assertEquals(Uri.parse("market://details?id=com.valmerio.photo.effects"), rate.getData());

        // Up goes back to the editor on the edited output.
        assertEquals(output, tap(activity, "Up").get(0).getData());

        // recreate rebuilds the activity as a configuration change would; Up must still know the
        // output afterwards, so that value survives recreation.
        MainActivity rotated = AppLauncher.controller.recreate().get();
        idle(rotated);
        assertEquals(output, tap(rotated, "Up").get(0).getData());
    }

    @Test
    public void drawerItemsOpenHomeSnackbarsRateAndShare() throws Exception {
        MainActivity activity = start(LAUNCHER, true);

        // The drawer is opened before each item, because choosing an item closes it, as checked at
        // the end of this test.
        tap(activity, "Drawer");
        tap(activity, "Settings");
        assertEquals("Settings are coming soon", snackbar(activity));
        tap(activity, "Drawer");
        tap(activity, "More apps");
        assertEquals("More apps are coming soon", snackbar(activity));

        tap(activity, "Drawer");
        assertEquals(Intent.ACTION_VIEW, tap(activity, "Rate").get(0).getAction());
        tap(activity, "Drawer");
        Intent share = tap(activity, "Share").get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        // The shared text must end with the store id of the app.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=com.valmerio.photo.effects"));

        tap(activity, "Drawer");
        tap(activity, "Home");
        // Home adds a MainFragment on top of the back stack rather than clearing it, which leaves
        // 2 entries.
        assertEquals(2, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MainFragment);
        assertFalse(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void backClosesTheDrawerPopsScreensAndFinishesAtHome() throws Exception {
        MainActivity activity = start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(pictures("shared.jpg"))), true);
        answer(activity, true);
        tap(activity, "Drawer");
        tap(activity, "Home");
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);

        // With the drawer open, Back only closes it, and the back stack keeps all 3 entries.
        tap(activity, "Drawer");
        tap(activity, "Back");
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(3, activity.getSupportFragmentManager().getBackStackEntryCount());

        // Each further Back pops one screen: Share, then home. The activity finishes only on the
        // Back pressed at home.
        tap(activity, "Back");
        assertEquals("Share", title(activity));
        tap(activity, "Back");
        assertEquals(Arrays.asList("Camera", "Photos", "Facebook"), screen(activity));
        assertFalse(activity.isFinishing());
        tap(activity, "Back");
        assertTrue(activity.isFinishing());
    }
}
