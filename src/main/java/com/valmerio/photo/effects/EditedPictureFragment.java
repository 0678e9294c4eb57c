/*
 * Shows an edited picture, passed in as a URI string argument, and offers three actions on it:
 * edit again, share, and rate. onCreate parses the argument once into aviaryReturnedImage.
 * onCreateView hands that URI to the host, and the edit action passes it back. Sharing parses the
 * raw string again and turns it into a file URI for a send chooser. All host interaction goes
 * through OnFragmentInteractionListener, which the activity must implement; it is set in onAttach
 * and cleared in onDetach, so most calls check it for null first.
 */
package com.valmerio.photo.effects;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.flurry.android.FlurryAgent;

import java.io.File;

/**
 * A {@link android.support.v4.app.Fragment} subclass.
 */
public class EditedPictureFragment extends Fragment {


    private View rootView;
    private ImageView aviaryImagePreview;
    private LinearLayout continueEditing;
    private LinearLayout sharePicture;
    private LinearLayout rateApp;
    private Toolbar toolbar;
    /**
     * Raw string from the AVIARY_RETURNED_IMAGE argument; it stays null when no arguments were
     * given, which skips the preview load and makes sharing show the failure snackbar.
     */
    private String aviaryUriparam;
    /**
     * Parsed form of aviaryUriparam; it starts as Uri.EMPTY so it is never null, even without
     * arguments or with an empty string.
     */
    private Uri aviaryReturnedImage=Uri.EMPTY;

    private OnFragmentInteractionListener mListener;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            aviaryUriparam = getArguments().getString("AVIARY_RETURNED_IMAGE");
            // An empty string leaves aviaryReturnedImage as Uri.EMPTY instead of parsing it.
            if(!aviaryUriparam.isEmpty()){
                aviaryReturnedImage = Uri.parse(aviaryUriparam);
            }
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_edited_picture, container, false);

        continueEditing = (LinearLayout)rootView.findViewById(R.id.continueEditing);
        continueEditing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doEdit();
            }
        });

        sharePicture = (LinearLayout)rootView.findViewById(R.id.sharePicture);
        sharePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doShare();
            }
        });

        // The rate button may be absent from the inflated layout, so its listener is attached only
        // when the view exists.
        rateApp = (LinearLayout)rootView.findViewById(R.id.rateApp);
        if(rateApp!=null) {
            rateApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The rate request is logged and delegated only while the fragment is attached
                    // to a host.
                    if (mListener != null) {
                        FlurryAgent.logEvent("Rate_Fragment");
                        mListener.setDoRate();
                    }
                }
            });
        }


        // The toolbar is looked up in the host activity's layout, not in this fragment's view, and
        // the cast requires an AppCompatActivity host.
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        aviaryImagePreview = (ImageView) rootView.findViewById(R.id.aviaryImagePreview);
        if (aviaryImagePreview != null && aviaryUriparam != null) {
            // Both the memory cache and the disk cache are skipped, so the preview is decoded from
            // the image's current content instead of from a copy cached under the same URI string.
            Glide.with(this)
                    .load(aviaryUriparam)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(aviaryImagePreview);
            // The host learns the edited image's URI only when the preview view exists and an
            // argument was given.
            if(mListener!=null){
                mListener.setEditedImageUri(aviaryReturnedImage);
            }
        }

        if(mListener!=null){
            mListener.showDrawerToggle(false);
            mListener.setToolbarTitle(getResources().getString(R.string.share));
        }

        return rootView;
    }

    /**
     * Reopens the editor on the parsed URI; the preview check makes this a no-op when the layout
     * lacks the preview view.
     */
    private void doEdit(){
        if (aviaryImagePreview != null) {
           mListener.openAviary(aviaryReturnedImage);
        }
    }

    private Uri createFileFromUri(Uri uri){

        Uri toUri = null;
        try {
            File tempFile = new File(uri.getPath());
            toUri = Uri.fromFile(tempFile);
        }catch (Exception e){
            return toUri;
        }
        return toUri;
    }

    /**
     * Shares the image through the system chooser, or shows the failure snackbar when no argument
     * was given or the file URI cannot be built.
     */
    private void doShare(){

       FlurryAgent.logEvent(getResources().getString(R.string.share));
        Uri imageUri = aviaryUriparam != null ? Uri.parse(aviaryUriparam) : null;
        if(imageUri!=null) {
            Uri tempUriFile = createFileFromUri(imageUri);
            if (tempUriFile != null) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, tempUriFile);
                shareIntent.setType("image/*");
                // Lets the app that receives the intent read the stream URI it is handed.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(shareIntent, "Share Image"));
            }
            else {
                Snackbar.make(rootView, R.string.share_image_failed, Snackbar.LENGTH_LONG)
                        .setAction("Sharing the image has failed!", null).show();
            }
        }
        else {
            Snackbar.make(rootView, R.string.share_image_failed, Snackbar.LENGTH_LONG)
                    .setAction("Sharing the image has failed!", null).show();
        }


    }

    /**
     * The host must implement OnFragmentInteractionListener; any other activity fails attachment
     * with a ClassCastException that names it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Callbacks the host activity provides: reopening the editor, hiding the drawer toggle,
     * recording the edited URI, setting the toolbar title and handling the rate request.
     */
    public interface OnFragmentInteractionListener {
        void openAviary(Uri mImageUri);
        void showDrawerToggle(boolean show);
        void setEditedImageUri(Uri editedImageUri);
        void setToolbarTitle(String title);
        void setDoRate();
    }
}
