/*
 * Runs the Facebook flows end to end through AppLauncher against an account made of folders.
 * makeAccount builds a temporary folder whose subfolders are albums and whose images are photos,
 * and passes its path to FacebookSdk through GRAPH_DIR_PROPERTY. Each test starts the app from the
 * launcher, taps through it, and checks the title, the grid count, the screen texts, the drawer
 * and the snackbar. A fresh folder is made for each test and the property is cleared afterwards,
 * so tests do not see each other's account.
 */
package com.valmerio.photo.effects;

import static com.valmerio.photo.effects.AppLauncher.cells;
import static com.valmerio.photo.effects.AppLauncher.drawerItems;
import static com.valmerio.photo.effects.AppLauncher.idle;
import static com.valmerio.photo.effects.AppLauncher.screen;
import static com.valmerio.photo.effects.AppLauncher.snackbar;
import static com.valmerio.photo.effects.AppLauncher.start;
import static com.valmerio.photo.effects.AppLauncher.tap;
import static com.valmerio.photo.effects.AppLauncher.title;
import static com.valmerio.photo.effects.AppLauncher.writeImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;

import com.aviary.android.feather.sdk.AviaryIntent;
import com.facebook.FacebookSdk;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Facebook jobs against a local account: 15 albums with images (the albums grid asks 14 a
 * page), one album without any, three photos in "Album 01".
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

    private static final Intent LAUNCHER = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File account;

    @Before
    public void makeAccount() throws Exception {
        account = folder.newFolder("account");
        writeImage(new File(account, "picture.jpg"));
        for (int i = 1; i <= 15; i++) {
            writeImage(new File(account, String.format("Album %02d/cover.jpg", i)));
        }
        new File(account, "Album 16 without images").mkdirs();
        writeImage(new File(account, "Album 01/photo 2.jpg"));
        writeImage(new File(account, "Album 01/photo 3.jpg"));
        System.setProperty(FacebookSdk.GRAPH_DIR_PROPERTY, account.getPath());
    }

    @After
    public void forgetAccount() {
        // Cleared so later tests start with no account.
        System.clearProperty(FacebookSdk.GRAPH_DIR_PROPERTY);
    }

    @Test
    public void facebookSignsInAndPagesTheAlbumsWithACover() throws Exception {
        MainActivity activity = start(LAUNCHER, true);

        tap(activity, "Facebook");
        assertEquals("Albums", title(activity));
        // The first page holds 14 of the 15 albums that have images.
        assertEquals(14, cells(activity));
        assertEquals("Album 01", screen(activity).get(0));

        // Pausing and resuming must neither reload nor duplicate the loaded albums.
        AppLauncher.controller.pause().resume();
        idle(activity);
        assertEquals(14, cells(activity));

        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // The grid goes to the very end and then back 10 pixels, so the Scroll step moves it again
        // and reaches the bottom with a real scroll event. This loads the 15th album; the empty
        // Album 16 never shows.
        grid.scrollBy(0, 100000);
        grid.scrollBy(0, -10);
        tap(activity, "Scroll");
        assertEquals(15, cells(activity));
    }

    @Test
    public void albumShowsItsPhotosAndAPhotoOpensTheEditor() throws Exception {
        MainActivity activity = start(LAUNCHER, true);
        tap(activity, "Facebook");

        // Cell 0 is Album 01, which opens its photo grid.
        tap(activity, "#0");
        assertEquals("Album 01", title(activity));
        assertEquals(3, cells(activity));

        // Cell 2 is the third photo, photo 3.jpg. The first intent tap returns is the editor
        // started with that file's Uri.
        Intent editor = tap(activity, "#2").get(0);
        assertEquals(AviaryIntent.ACTION_EDIT, editor.getAction());
        assertEquals(Uri.fromFile(new File(account, "Album 01/photo 3.jpg")), editor.getData());
    }

    @Test
    public void signedInDrawerHasTheHeaderAndLogOutGoesHome() throws Exception {
        MainActivity activity = start(LAUNCHER, true);
        NavigationView navigation = (NavigationView) activity.findViewById(R.id.navView);
        tap(activity, "Facebook");
        // Signing in adds the profile header and the Log Out item to the drawer.
        assertEquals(1, navigation.getHeaderCount());
        assertTrue(navigation.getHeaderView(0).findViewById(R.id.userBackground) != null);
        assertEquals(Arrays.asList("Home", "Settings", "More apps", "Rate", "Share", "Log Out"), drawerItems(activity));

        // The drawer must be open so that "Log Out" is matched as a drawer item rather than a
        // screen text.
        tap(activity, "Drawer");
        tap(activity, "Log Out");

        assertEquals(Arrays.asList("Camera", "Photos", "Facebook"), screen(activity));
        assertEquals("You are logged out of Facebook", snackbar(activity));
        assertEquals(0, navigation.getHeaderCount());
        assertEquals(Arrays.asList("Home", "Settings", "More apps", "Rate", "Share"), drawerItems(activity));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void signInWithoutAnAccountShowsTheFailureSnackbar() throws Exception {
        // With the property cleared there is no account, so signing in fails and the home screen
        // stays.
        System.clearProperty(FacebookSdk.GRAPH_DIR_PROPERTY);
        MainActivity activity = start(LAUNCHER, true);

        tap(activity, "Facebook");

        assertEquals("Your Facebook login has failed", snackbar(activity));
        assertEquals(Arrays.asList("Camera", "Photos", "Facebook"), screen(activity));
    }
}
