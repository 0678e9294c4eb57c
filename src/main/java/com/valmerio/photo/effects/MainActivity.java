/*
 * Hosts a photo editing app's single screen: a navigation drawer, a toolbar and a fragment
 * container whose back stack drives the drawer toggle and the checked menu item. Images come from
 * the camera, the system picker, a share or view intent, or a tap on a Facebook gallery item, and
 * each of these paths ends in actionAviary, which launches the Aviary editor. onActivityResult
 * routes the capture, picker and editor results by request code and shows the edited image in a
 * new fragment. Facebook login state, tracked through the SDK's profile tracker and callback
 * manager, decides whether the drawer gets the profile header, cover photo and a Log Out item.
 * Hosted fragments call back through the listener methods at the end to set the title, toggle the
 * drawer indicator, record the edited image and reopen the editor.
 */
package com.valmerio.photo.effects;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.aviary.android.feather.sdk.AviaryIntent;
import com.aviary.android.feather.sdk.internal.headless.utils.MegaPixels;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valmerio.photo.effects.models.FacebookAlbum;
import com.valmerio.photo.effects.tools.ads.MyAds;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONObject;

/**
 * Implements each hosted fragment's listener interface, so this activity can act as the listener
 * for every one of these fragments.
 */
public class MainActivity
        extends AppCompatActivity
        implements EditedPictureFragment.OnFragmentInteractionListener,
        FacebookAlbumsGallery.OnFragmentInteractionListener,
        FacebookGalleryFragment.OnFragmentInteractionListener,
        MainFragment.OnFragmentInteractionListener,
        MoreApps.OnFragmentInteractionListener,
        SettingsFragment.OnFragmentInteractionListener {
    /**
     * Drawer view. Its menu items at indexes 0, 1 and 2 are checked by the back stack listener to
     * mirror the MainFragment, SettingsFragment and MoreApps screens. Menu group 100 holds the Log
     * Out item.
     */
    private NavigationView navigationView;
    private MyAds myAds = null;
    /**
     * Picker result held between onActivityResult and handleImage. handleImage opens it in the
     * editor and clears it, so a later camera result does not open it again.
     */
    private Uri mSelectedImageUri;
    private Toolbar mToolbar;
    private Handler handler = null;
    private ImageView userImage;
    //current image
    private Bitmap mImageBitmap;
    /**
     * File path handed to the editor as its output. When the editor returns RESULT_OK with null
     * data, this path becomes the edited image's URI.
     */
    private String mAviaryOutputFilePath;
    /**
     * Set by a hosted fragment through setEditedImageUri. onOptionsItemSelected reopens this URI
     * in the editor when the edited-picture screen is on top.
     */
    private Uri editedImageUri;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Cached fragment in content_frame. The back stack listener, onBackPressed, the Log Out
     * handler and onCreate after a restore refresh it. The arrow sync and the options menu
     * handling read it.
     */
    private Fragment backStackFragment;
    private boolean facebookAccAuth = false;

    /**
     * Cover photo source taken from the Graph response. It is used only while defaultCoverImage is
     * Uri.EMPTY.
     */
    private String coverURL = "";
    private View header;
    /**
     * Expects the clicked view to carry an image URI string under the R.string.itemKey tag. It
     * ends the timed Facebook analytics event and opens the image in the editor as a new file. Any
     * exception, such as a missing tag, becomes a short toast instead of a crash.
     */
    public final View.OnClickListener onGalleryItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                FlurryAgent.endTimedEvent(getResources().getString(R.string.facebook));
                String uriString = (String) v.getTag(R.string.itemKey);
                Uri uri = Uri.parse(uriString);
                actionAviary(uri, true);
            } catch (Exception e) {
                int duration = Toast.LENGTH_SHORT;
                Toast toast = Toast.makeText(getBaseContext(), " Something went wrong with loading your image!", duration);
                toast.show();
            }
        }
    };
    private ProfileTracker profileTracker;
    private AccessToken accessToken;
    private GraphRequest graphRequest;
    /**
     * Click handler for the two home buttons. The gallery event is logged as timed, and that
     * timing ends when the picker returns RESULT_OK.
     */
    public final View.OnClickListener onButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.linLtakePicture:
                    FlurryAgent.logEvent(getResources().getString(R.string.camera));
                    // The camera result comes back to onActivityResult under ACTION_TAKE_PHOTO_B.
                    dispatchTakePictureIntent(ACTION_TAKE_PHOTO_B);
                    break;
                case R.id.linLopenGallery:
                    //LOG EVENT - OPEN GALLERY
                    FlurryAgent.logEvent(getResources().getString(R.string.photos), true);
                    openGallery();
                    break;
            }
        }
    };

    /**
     * Uri.EMPTY means the cover URL fetched from the Graph API is used. Any other value is the
     * bundled fallback, which takes precedence when the header background is loaded.
     */
    private Uri defaultCoverImage = Uri.EMPTY;
    /**
     * Editor output is kept in a field so the Runnable posted in onActivityResult can read it when
     * it runs.
     */
    private Uri AviaryReturnedImageUri = Uri.EMPTY;
    /**
     * Absolute path the camera was asked to write to. A non-null value means a capture is awaiting
     * handling; handleImage clears it after opening the photo.
     */
    private String mCurrentPhotoPath;
    private CallbackManager callbackManager;
    private ArrayList<FacebookAlbum> mListFacebookAlbums = new ArrayList<>();
    /**
     * Set by actionAviary from getAlbumDir(false) right before getNextFileName reads it.
     */
    private File mAviaryGalleryFolder;
    private void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*"); //allows any image file type
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);
    }
    /**
     * Returns DCIM when isForGallery is true, otherwise the factory's album directory. Returns null
     * when external storage is not mounted read/write or the directory cannot be created.
     */
    private File getAlbumDir(boolean isForGallery) {
        File storageDir = null;

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if(isForGallery) {
                storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            }else{
                // Requires onCreate to have already set mAlbumStorageDirFactory.
                storageDir = mAlbumStorageDirFactory.getAlbumStorageDir(getAlbumName());
            }

            if (storageDir != null) {
                // mkdirs returns false both on failure and when the directory already exists, so
                // exists() separates the two cases. An existing folder is returned; a folder that
                // could not be made yields null.
                if (! storageDir.mkdirs()) {
                    if (! storageDir.exists()){
                        Log.d("Photo effects", "failed to create directory");
                        return null;
                    }
                }
            }

        } else {
            Log.v(getString(R.string.app_name), "External storage is not mounted READ/WRITE.");
        }

        return storageDir;
    }

    private String getAlbumName() {
        return getString(R.string.album_name);
    }
    /**
     * Chosen in onCreate by API level: FroyoAlbumDirFactory from Froyo (API 8) on,
     * BaseAlbumDirFactory below it.
     */
    private AlbumStorageDirFactory mAlbumStorageDirFactory = null;
    /**
     * Shows the hamburger only when the back stack is empty or the cached top fragment is
     * MainFragment, and the back arrow otherwise. Example: the MainFragment added at start gives a
     * count of 1, but the class check still enables the hamburger. After the albums screen opens,
     * the count is 2 and the arrow shows.
     */
    private void syncActionBarArrowState() {
        int backStackEntryCount =
                getSupportFragmentManager().getBackStackEntryCount();
        mDrawerToggle.setDrawerIndicatorEnabled(backStackEntryCount == 0);
        if (backStackFragment != null) {
            if (backStackFragment.getClass() == MainFragment.class) {
                mDrawerToggle.setDrawerIndicatorEnabled(true);
            }
        }
    }
    /**
     * Runs after every back stack change. It refreshes backStackFragment, checks the drawer item
     * that matches the new top fragment, and resyncs the toggle. A fragment of another class, such
     * as the album gallery, leaves the checked item as it was.
     */
    private final FragmentManager.OnBackStackChangedListener mOnBackStackChangedListener =
            new FragmentManager.OnBackStackChangedListener() {
                public void onBackStackChanged() {
                    backStackFragment =
                            getSupportFragmentManager().findFragmentById(R.id.content_frame);
                    if (backStackFragment != null) {
                        if(backStackFragment.getClass() ==  SettingsFragment.class)
                        {
                            navigationView.getMenu().getItem(1).setChecked(true);
                        }
                        if(backStackFragment.getClass() ==  MoreApps.class)
                        {
                            navigationView.getMenu().getItem(2).setChecked(true);
                        }
                        if(backStackFragment.getClass() ==  MainFragment.class)
                        {
                            navigationView.getMenu().getItem(0).setChecked(true);
                        }
                        Log.e("fragment=", backStackFragment.getClass().getSimpleName());
                    }
                    syncActionBarArrowState();
                }
            };
    /**
     * Unregisters the listener and stops the profile tracker added in onCreate so the fragment
     * manager and the Facebook SDK do not call back into a destroyed activity.
     */
    protected void onDestroy() {
        getSupportFragmentManager()
                .removeOnBackStackChangedListener(mOnBackStackChangedListener);
        profileTracker.stopTracking();
        mAviaryOutputFilePath = null;
        mCurrentPhotoPath = null;
        mSelectedImageUri = null;
        // Forwards the destroy to the ad helper before the activity itself is torn down.
        myAds.onDestroy();
        super.onDestroy();
    }
    /**
     * Request codes for onActivityResult: SELECT_PICTURE for the picker, ACTION_TAKE_PHOTO_B for
     * the camera and AVIARY_SDK for the editor. They must stay distinct because the switch there
     * dispatches on them.
     */
    private static final int SELECT_PICTURE = 12345;

    //CAMERA INTENTS
    private static final int ACTION_TAKE_PHOTO_B = 1;
    /**
     * Read and reset by handlePendingAction whenever the Facebook profile changes.
     */
    private PendingAction pendingAction = PendingAction.NONE;

    private enum PendingAction {
        NONE,
        POST_PHOTO,
        POST_STATUS_UPDATE
    }

    private static final int AVIARY_SDK = 100;



    // Create an image file name
    private File createImageFile() throws IOException {
        // createTempFile appends random digits between prefix and suffix, so two captures in the
        // same second still get distinct names of the form IMG_<yyyyMMdd_HHmmss>_<digits>.jpg in
        // DCIM. If getAlbumDir returns null, createTempFile falls back to the system temp
        // directory.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        File albumF = getAlbumDir(true);
        return File.createTempFile(imageFileName, ".jpg", albumF);
    }
    /**
     * The name carries the current time in milliseconds. Returns null when the output folder is
     * missing, and actionAviary then shows an error dialog instead of launching the editor.
     */
    private File getNextFileName() {

        return mAviaryGalleryFolder != null && mAviaryGalleryFolder.exists() ?
                new File(mAviaryGalleryFolder, "aviary_" + (System.currentTimeMillis()) + ".jpg") :
                null;
    }
    /**
     * Records the new file's path in mCurrentPhotoPath so the capture result can find the photo.
     * dispatchTakePictureIntent then sets the same path again.
     */
    private File setUpPhotoFile() throws IOException {

        File f = createImageFile();
        mCurrentPhotoPath = f.getAbsolutePath();

        return f;
    }
    /**
     * Asks the media scanner to index the file at mCurrentPhotoPath so it appears in gallery apps.
     * It needs that path to be non-null, which handleImage checks before calling it.
     */
    private void addPictureToGallery() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(mCurrentPhotoPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
    }

    private void dispatchTakePictureIntent(int actionCode) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        switch(actionCode) {
            case ACTION_TAKE_PHOTO_B:
                // If creating the file fails, the capture intent is still started, but without
                // EXTRA_OUTPUT, and mCurrentPhotoPath stays null, so handleImage later finds no
                // photo to open. Any other action code also starts the plain capture intent.
                try {
                    File f = setUpPhotoFile();
                    mCurrentPhotoPath = f.getAbsolutePath();
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
                } catch (IOException e) {
                    e.printStackTrace();
                    mCurrentPhotoPath = null;
                }
                break;

            default:
                break;
        }

        startActivityForResult(takePictureIntent, actionCode);
    }

    public AccessToken returnAccessToken(){
        return accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    /**
     * Initializes the Facebook SDK first, starts the Aviary content service and registers the
     * login callback. It then builds the drawer, toolbar and profile tracking. A successful login
     * opens the album gallery; cancel and error both show the same failure snackbar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback manager, login manager and profile tracker created below use the SDK, so
        // initialization has to come before them.
        FacebookSdk.sdkInitialize(getApplicationContext());
        Intent cdsIntent = AviaryIntent.createCdsInitIntent( getBaseContext() );
        myAds = new MyAds(this, (ViewGroup) this.getWindow().getDecorView(), true);
        startService( cdsIntent );
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        getFacebookAlbums();
                    }

                    @Override
                    public void onCancel() {
                        Snackbar.make(findViewById(R.id.content_frame), R.string.facebook_login_fail_message, Snackbar.LENGTH_LONG)
                                .setAction("Your Facebook login has failed!", null).show();
                    }

                    @Override
                    public void onError(FacebookException e) {
                        Snackbar.make(findViewById(R.id.content_frame), R.string.facebook_login_fail_message, Snackbar.LENGTH_LONG)
                                .setAction("Your Facebook login has failed!", null).show();
                    }
                });

        setContentView(R.layout.activity_main);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            mAlbumStorageDirFactory = new FroyoAlbumDirFactory();
        } else {
            mAlbumStorageDirFactory = new BaseAlbumDirFactory();
        }
        //drawer
        header = getLayoutInflater().inflate(R.layout.nav_header, null);
        userImage = (ImageView) header.findViewById( R.id.userImage );
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar( mToolbar );
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled( true );
        mDrawerLayout = (DrawerLayout) findViewById( R.id.drawer_layout );
        // Custom toggle. Closing the drawer restores whichever indicator suits the back stack.
        // Opening it forces the hamburger and resets the icon's slide offset to 0.
        mDrawerToggle = new ActionBarDrawerToggle( this, mDrawerLayout, mToolbar, R.string.openDrawer, R.string.closeDrawer ) {

            @Override
            public void onDrawerClosed ( View view ) {
                syncActionBarArrowState();
            }

            @Override
            public void onDrawerOpened ( View drawerView ) {
                super.onDrawerOpened( drawerView );
                super.onDrawerSlide( drawerView, 0 );
                mDrawerToggle.setDrawerIndicatorEnabled( true );
                supportInvalidateOptionsMenu();
                syncState();
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        getSupportFragmentManager()
                .addOnBackStackChangedListener(mOnBackStackChangedListener);
        // syncState is posted so it runs after the layout pass, when the drawer's open or closed
        // state has been applied.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });
        mDrawerLayout.setDrawerListener( mDrawerToggle );
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        mDrawerToggle.syncState();
        // Setup drawer view
        navigationView = (NavigationView) findViewById( R.id.navView );

        if (navigationView != null) {
            setupDrawerContent(navigationView);
        }

        // Each profile change, such as a login or logout, rebuilds the drawer header and clears
        // any pending action.
        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                updateUI();
                handlePendingAction();
            }
        };

        // Applies the login state the SDK already holds, so a returning user sees the header
        // without logging in again.
        updateUI();
        // After recreation the fragment manager restores its own fragments, so MainFragment is
        // added only on a fresh start. It goes on the back stack, which is why onBackPressed
        // finishes at count 1 instead of popping to an empty frame. A restore fires no back stack
        // change, so the restored fragment is read here.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .addToBackStack("MAINFRAGMENT")
                    .add(R.id.content_frame, new MainFragment())
                    .commit();
        } else {
            backStackFragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        }
        showHashKey(this);
        myAds.hideSplash();
    }
   /**
    * Opens the viewed image in the editor as a new file. A null URI is ignored.
    */
   void handleIntentViewActionImage(Uri uri) {
        if (uri != null) {
            actionAviary( uri, true );
        }
    }
     /**
      * Reads the shared image from EXTRA_STREAM. A missing stream leaves the screen as it is.
      */
     void handleSendImage(Intent intent) {
        Uri imageUri = intent.getParcelableExtra( Intent.EXTRA_STREAM );
        if (imageUri != null) {
            actionAviary( imageUri, true );
        }
    }


    /**
     * Logs the Base64 SHA-1 digest of each signing certificate together with the package name.
     * Lookup failures are swallowed, so nothing is logged in that case.
     */
    public static void showHashKey(Context context) {
        try {
            String PACKAGE_NAME = MyApplication.getAppContext().getPackageName();
            final PackageInfo info = context.getPackageManager().getPackageInfo(PACKAGE_NAME, PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.i("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
                Log.i("PackageName:",PACKAGE_NAME);
            }

        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {

        }
    }
    /**
     * With a current access token, the albums screen opens at once. Otherwise the SDK login starts
     * with the three read permissions, and the registered callback opens the albums only on
     * success.
     */
    public void performLogin() {
        if (AccessToken.getCurrentAccessToken() != null) {
            FlurryAgent.logEvent(getResources().getString(R.string.facebook));
            getFacebookAlbums();
        } else {
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "user_photos", "user_about_me"));
        }
    }

    /**
     * Every result, whatever its code, is also passed to callbackManager below so the Facebook
     * login flow can finish.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case ACTION_TAKE_PHOTO_B:
                if (resultCode == RESULT_OK) {
                    FlurryAgent.endTimedEvent(getResources().getString(R.string.camera));
                    // handleImage opens the captured file in the editor, whose result returns
                    // under AVIARY_SDK.
                    handleImage();
                } else {
                    // A cancelled capture leaves no photo for a later gallery result to open.
                    mCurrentPhotoPath = null;
                }
                break;
            // When the editor does not return RESULT_OK, the break inside the if is not reached.
            // Control falls into the SELECT_PICTURE case, whose own RESULT_OK check then does
            // nothing.
            case AVIARY_SDK:
                if (resultCode == RESULT_OK) {
                    // A null data counts as changed, and the image is the output the editor was
                    // given. Otherwise the editor's "bitmap-changed" flag decides whether the
                    // result screen opens or a toast is shown.
                    final boolean changed = data == null ? true : data.getExtras().getBoolean("bitmap-changed");
                    if (changed) {
                        AviaryReturnedImageUri = data == null ? Uri.parse("file://" + mAviaryOutputFilePath) : data.getData();
                        // Posting defers the fragment swap until onActivityResult has returned.
                        // The edited screen gets the URI string under AVIARY_RETURNED_IMAGE and
                        // goes on the back stack, which onBackPressed pops directly.
                        handler = new Handler();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                EditedPictureFragment f = new EditedPictureFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("AVIARY_RETURNED_IMAGE", AviaryReturnedImageUri.toString());
                                f.setArguments(bundle);
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                FragmentTransaction ft = fragmentManager.beginTransaction();
                                mDrawerToggle.setDrawerIndicatorEnabled(false);
                                ft.replace(R.id.content_frame, f);
                                ft.addToBackStack("AVIARY_RETURNED_IMAGE");
                                ft.commit();
                            }
                        });
                    } else {
                        int duration = Toast.LENGTH_LONG;
                        Toast toast = Toast.makeText(getBaseContext(), "You did not modify the image, but just clicked on 'Done' button", duration);
                        toast.show();
                    }
                    break;
                }
            case SELECT_PICTURE:
                if (resultCode == RESULT_OK) {
                    FlurryAgent.endTimedEvent(getResources().getString(R.string.photos));
                    // handleImage opens this URI in the editor. If a camera path is also still
                    // set, that photo is opened as well.
                    mSelectedImageUri = data.getData();
                    handleImage();
                }
                break;
        }
        callbackManager.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Home swaps in a new MainFragment on the back stack. Settings and more apps show only a
     * snackbar whose "Got it!" action re-checks the home item, and rate and share start outside
     * intents. For every item the drawer closes and true is returned, so the tapped item stays
     * checked.
     */
    private void setupDrawerContent(NavigationView navigationView) {
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected ( MenuItem menuItem ) {
                        menuItem.setChecked( true );
                        Fragment fragment = null;
                        // This local name shadows the field. It only serves as the back stack
                        // entry name for the transaction below.
                        String backStackFragment = "";
                        switch (menuItem.getItemId()) {
                            case R.id.nav_home:
                                FlurryAgent.logEvent(getResources().getString(R.string.home));
                                fragment = new MainFragment();
                                backStackFragment = "MAINFRAGMENT";
                                break;
                            case R.id.nav_settings:
                                FlurryAgent.logEvent(getResources().getString(R.string.settings));
                                Snackbar.make(navigationView, R.string.settings_coming_soon, Snackbar.LENGTH_LONG)
                                        .setAction(R.string.settings_coming_soon, null)
                                        .setAction("Got it!", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                navigationView.getMenu().getItem(0).setChecked(true);
                                            }
                                        }).show();
                                break;
                            case R.id.nav_moreApps:
                                FlurryAgent.logEvent(getResources().getString(R.string.moreApps));
                                Snackbar.make(navigationView, R.string.more_aps_coming_soon, Snackbar.LENGTH_LONG)
                                        .setAction(R.string.more_aps_coming_soon, null)
                                        .setAction("Got it!", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                navigationView.getMenu().getItem(0).setChecked(true);
                                            }
                                        }).show();
                                break;
                            case R.id.nav_rate:
                                doRate();
                                break;
                            case R.id.nav_share:
                                doShare();
                                break;

                        }

                        if (fragment != null) {
                            // The indicator is turned off before the swap. The back stack listener
                            // turns it back on if the new top fragment is MainFragment.
                            mDrawerToggle.setDrawerIndicatorEnabled(false);
                            FragmentManager fragmentManager = getSupportFragmentManager();
                            FragmentTransaction ft = fragmentManager.beginTransaction();
                            ft.replace( R.id.content_frame, fragment );
                            ft.addToBackStack( backStackFragment );
                            ft.commit();
                        }
                        mDrawerLayout.closeDrawers();
                        return true;
                    }
                }
        );
    }

    /**
     * Adds "Log Out" in menu group 100, which logout hides again. An earlier one is removed first,
     * so the drawer holds a single Log Out.
     */
    private void extendDrawerMenu(){
        if (navigationView != null) {
            navigationView.getMenu().removeGroup( 100 );
            MenuItem mi = navigationView.getMenu().add( 100, 2, 1, "Log Out" );
            mi.setOnMenuItemClickListener(
                    new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // Logging out returns to a lone MainFragment. If another fragment is
                            // on top, the whole back stack is popped, including the first entry,
                            // and a new MainFragment is added under the same MAINFRAGMENT name.
                            // That leaves one entry, so the next Back finishes the activity.
                            navigationView.removeHeaderView(header);
                            backStackFragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
                         if(backStackFragment.getClass() !=  MainFragment.class){
                                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                MainFragment f = new MainFragment();
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                FragmentTransaction ft = fragmentManager.beginTransaction();
                                mDrawerToggle.setDrawerIndicatorEnabled(true);
                                ft.replace(R.id.content_frame, f);
                                ft.addToBackStack("MAINFRAGMENT");
                                ft.commit();
                         }
                            LoginManager.getInstance().logOut();
                            Snackbar.make(findViewById(R.id.content_frame), R.string.facebook_logout_message, Snackbar.LENGTH_LONG)
                                    .setAction("You are no longer logged in with your Facebook account.", null).show();
                            navigationView.getMenu().setGroupVisible(100, false);
                            // Returning false lets the menu go on with its default handling of the
                            // click.
                            return false;
                        }
                    }
            );
        }
    }
    /**
     * Asynchronously requests only the cover field of the current user. A missing cover object, a
     * null JSON body or any parse error switches to the bundled facebook_bg drawable. In every
     * case the header background is then loaded with Glide with memory and disk caching off.
     */
    private void getUserCoverphoto(){
        Bundle parameters = new Bundle();
        parameters.putString("fields", "cover");
        graphRequest = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/me",
                parameters,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        try {
                            // Reset on each response, so an earlier fallback does not hide a cover
                            // that now loads.
                            defaultCoverImage = Uri.EMPTY;
                            JSONObject jResponse = response.getJSONObject();
                            JSONObject jCoverObject = jResponse.getJSONObject("cover");
                            coverURL = jCoverObject.getString("source");
                        } catch (Exception e){
                            Log.e("ERROR GETTING FB ALBUMS", e.toString());
                            defaultCoverImage = Uri.parse("android.resource://com.valmerio.photo.effects/" + R.drawable.facebook_bg);
                        } finally {
                            handler = new Handler();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ImageView userBackground = (ImageView) header.findViewById(R.id.userBackground);
                                    Uri coverUri;
                                    // A reference comparison works here because the field is
                                    // assigned only the Uri.EMPTY constant or a freshly parsed
                                    // fallback.
                                    if(defaultCoverImage != Uri.EMPTY){
                                        coverUri = defaultCoverImage;
                                    } else {
                                        coverUri = Uri.parse(coverURL);
                                    }
                                    Glide.with(getBaseContext())
                                            .load(coverUri)
                                            .skipMemoryCache( true )
                                            .diskCacheStrategy( DiskCacheStrategy.NONE )
                                            .into(userBackground);
                                }
                            });
                        }
                    }
                }
        );
        graphRequest.executeAsync();
    }
    /**
     * Posts the swap to the album gallery through a Handler, so when it is called from the login
     * callback the transaction runs after that callback returns. The drawer indicator is turned
     * off so the back arrow shows.
     */
    private void getFacebookAlbums(){
            handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    FacebookAlbumsGallery f = new FacebookAlbumsGallery();
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    mDrawerToggle.setDrawerIndicatorEnabled(false);
                    ft.replace(R.id.content_frame, f);
                    ft.addToBackStack("FACEBOOK_ALBUMS");
                    ft.commit();
                }
            });
    }


    @Override
    protected void onPause() {
        super.onPause();
        myAds.onPause();
    }
    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Back closes an open drawer first. Otherwise the edited-picture screen is popped at once and
     * the hamburger restored. A single remaining entry, the initial MainFragment, finishes the
     * activity instead of leaving an empty frame. More entries pop one at a time. Example: home,
     * then albums, then a gallery gives three entries; Back pops to two, then to one, then
     * finishes.
     */
    @Override
    public void onBackPressed() {

        if (mDrawerLayout.isDrawerOpen( GravityCompat.START )) {
            mDrawerLayout.closeDrawers();
        } else {
            int count = getSupportFragmentManager().getBackStackEntryCount();
            if (count != 0) {
                backStackFragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
                if (backStackFragment != null) {
                    if (backStackFragment.getClass() == EditedPictureFragment.class) {
                        getSupportFragmentManager().popBackStackImmediate();
                        mDrawerToggle.setDrawerIndicatorEnabled(true);
                    } else {
                        if(getSupportFragmentManager().getBackStackEntryCount() == 1){
                            finish();
                        }else{
                            if(getSupportFragmentManager().getBackStackEntryCount() > 1){
                                getSupportFragmentManager().popBackStack();
                            }else{
                                super.onBackPressed();
                            }
                        }
                    }
                }
            } else {
              finish();
            }
        }
    }

    /**
     * The header and cover appear only when both an access token and a profile exist. The header
     * is removed before it is added so it is attached once, even across repeated profile changes.
     * Any exception from that removal is ignored.
     */
    private void updateUI() {
        boolean enableButtons = AccessToken.getCurrentAccessToken() != null;
        Profile profile = Profile.getCurrentProfile();
        if (enableButtons && profile != null) {
            try{
                navigationView.removeHeaderView(header);
            } catch (Exception e){

            }
            navigationView.addHeaderView( header );
            getUserCoverphoto();
            // The profile picture is requested at 200 by 200 pixels.
            Uri uri = profile.getProfilePictureUri( 200, 200 );
            Glide.with( getApplicationContext() ).load( uri ).into( userImage );
            extendDrawerMenu();
        } else {
            navigationView.removeHeaderView( header );
        }
    }

    /**
     * Copies the pending action and resets the field to NONE before the switch, so an action is
     * handled at most once. Each case takes no further step.
     */
    private void handlePendingAction() {
        PendingAction previouslyPendingAction = pendingAction;
        pendingAction = PendingAction.NONE;

        switch (previouslyPendingAction) {
            case NONE:
                break;
            case POST_PHOTO:
                break;
            case POST_STATUS_UPDATE:
                break;
        }
    }

    /**
     * Opens whichever source is pending, a picker URI, a camera path or both, and clears each
     * after use. For a camera photo the media scanner is notified so the file shows in gallery
     * apps, and the editor starts on its file URI.
     */
    private void handleImage() {
        if (mSelectedImageUri != null) {
            actionAviary( mSelectedImageUri, true );
            mSelectedImageUri = null;
        }
        if (mCurrentPhotoPath != null) {
            Intent mediaScanIntent = new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE );
            File f = new File( mCurrentPhotoPath );
            Uri contentUri = Uri.fromFile( f );
            mediaScanIntent.setData( contentUri );
            this.sendBroadcast( mediaScanIntent );
            actionAviary( contentUri, true );
            addPictureToGallery();
            mCurrentPhotoPath = null;
        }
    }
    /**
     * Shares a plain-text message containing the app's store page, built from the package name,
     * through the system chooser.
     */
    private void doShare(){
        FlurryAgent.logEvent( "Share_Drawer" );
        Intent sharingIntent = new Intent( Intent.ACTION_SEND );
        sharingIntent.setType( "text/plain" );
        String shareBody = "Hey check out this cool app: \nhttps://play.google.com/store/apps/details?id=" + getPackageName();
        sharingIntent.putExtra( android.content.Intent.EXTRA_SUBJECT, "New cool app" );
        sharingIntent.putExtra( Intent.EXTRA_TEXT, shareBody );
        startActivity( Intent.createChooser( sharingIntent, "Share via" ) );
    }
    private void doRate(){
        FlurryAgent.logEvent( "Rate_Drawer" );
        startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( "market://details?id=" + getPackageName() ) ) );
    }

    /**
     * With isNewFile, the editor writes to a fresh aviary_<millis>.jpg in the album folder and
     * leaves the source untouched. Otherwise the output path is the input URI's path.
     */
    public void actionAviary(Uri contentUri, boolean isNewFile) {

        // The folder is fetched again on every call, so getAlbumDir recreates a folder deleted
        // since the last edit.
        mAviaryGalleryFolder = getAlbumDir(false);
        if(isNewFile) {
            File file = getNextFileName();

            if (file == null) {
                new AlertDialog.Builder(this)
                        .setTitle(android.R.string.dialog_alert_title)
                        .setMessage("Failed to create a new File")
                        .show();
                return;
            }
            mAviaryOutputFilePath = file.getAbsolutePath();
        } else {
            mAviaryOutputFilePath = contentUri.getPath();
        }
        // The builder sets JPEG output at the Mp30 size and turns off saving when nothing changed.
        // The extras below repeat the no-change, output and megapixel settings under raw keys.
        Intent newIntent = new AviaryIntent.Builder(getBaseContext())
                .setData( contentUri )
                .withOutputFormat( Bitmap.CompressFormat.JPEG )
                .withOutputSize( MegaPixels.Mp30 )
                .withNoExitConfirmation( false )
                .saveWithNoChanges( false )
                .build();

        newIntent.putExtra( "save-on-no-changes", false );
        newIntent.putExtra(
                "output",
                Uri.parse( "file://" + mAviaryOutputFilePath ) );
        newIntent.putExtra( "output-hires-megapixels", MegaPixels.Mp30.ordinal() );
        // Tool names passed to the editor under tools-list, in this order.
        String tools[] = new String[]{
                "ENHANCE",
                "EFFECTS",
                "FRAMES",
                "STICKERS",
                "OVERLAYS",
                "VIGNETTE",
                "CROP",
                "FOCUS",
                "ORIENTATION",
                "LIGHTING",
                "COLOR",
                "SHARPNESS",
                "SPLASH",
                "DRAW",
                "TEXT",
                "REDEYE",
                "WHITEN",
                "BLUR",
                "BLEMISH",
                "MEME"
        };

        newIntent.putExtra( "tools-list", tools );
        MyApplication.setNavigationView(navigationView);
        startActivityForResult( newIntent, AVIARY_SDK );

    }

    /**
     * Saves mImageBitmap as a parcelable along with a flag for whether it is non-null.
     * onRestoreInstanceState reads the bitmap back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

        outState.putParcelable( "viewbitmap", mImageBitmap );
        outState.putBoolean( "imageviewvisibility", (mImageBitmap != null) );

        super.onSaveInstanceState( outState );
    }

    /**
     * Handles the launching share or view intent once. After processing, an empty Intent with no
     * action replaces it, so later resumes pass through handleIntent without opening anything.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();

        if (getIntent() != null) {
            handleIntent( getIntent() );
            getIntent().removeExtra( "key" );
            setIntent( new Intent() );
        }
    }
    /**
     * ACTION_SEND with an EXTRA_STREAM and ACTION_VIEW with data both open the image in the editor
     * as a new file. Other actions, or no action, are ignored.
     */
    private void handleIntent(Intent intent) {
        final String action = intent.getAction();

        if (action == null) {
            return;
        }
        if (Intent.ACTION_SEND.equals( action )) {
            Bundle extra = intent.getExtras();
            if (extra != null) {
                if (extra.containsKey( Intent.EXTRA_STREAM )) {
                    handleSendImage( intent );
                }
            }
        } else if (Intent.ACTION_VIEW.equals( action )) {
            Uri uri = intent.getData();
            handleIntentViewActionImage(uri);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        mImageBitmap = savedInstanceState.getParcelable("viewbitmap");
    }

    /**
     * Returns true without inflating anything, so the toolbar has no menu items of its own.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * On the edited-picture screen, any toolbar item, including the home icon, reopens the editor
     * on editedImageUri and writes over that file. Elsewhere the toggle handles the hamburger, and
     * when the back arrow shows instead, home pops one entry.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (backStackFragment.getClass() == EditedPictureFragment.class) {
            actionAviary(editedImageUri, false);
            return false;
        } else {
            if (mDrawerToggle.isDrawerIndicatorEnabled() && mDrawerToggle.onOptionsItemSelected( item )) {
                item.setChecked(true);
                return true;
            } else if (item.getItemId() == android.R.id.home){
                if (getSupportFragmentManager().popBackStackImmediate()) return true;

            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setToolbarTitle(String s) {

        mToolbar.setTitle(s);
    }

    /**
     * Lets a fragment choose the hamburger (true) or the back arrow (false).
     */
    @Override
    public void showDrawerToggle(boolean b) {
        mDrawerToggle.setDrawerIndicatorEnabled(b);
    }

    @Override
    public void setEditedImageUri(Uri editedImageUri) {
        this.editedImageUri = editedImageUri;
    }

    /**
     * Edits the URI given by the fragment in place rather than writing to a new file.
     */
    @Override
    public void openAviary(Uri selectedUri) {
        actionAviary(selectedUri, false);
    }

    @Override
    public void setDoRate() {
        doRate();
    }


}
