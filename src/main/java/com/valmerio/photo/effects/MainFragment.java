/*
 * Builds the home screen and sends its three entries to MainActivity. Camera and Photos share the
 * activity's onButtonClick listener, and Facebook calls performLogin. The toolbar title is reset
 * to the app name each time the view is made.
 */
package com.valmerio.photo.effects;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The home screen: Camera, Photos and Facebook entries.
 */
public class MainFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        // The host must be MainActivity, or this cast throws. The variable is final because the
        // anonymous listener uses it.
        final MainActivity activity = (MainActivity) getActivity();

        // Camera and Photos are told apart by their ids in MainActivity's listener.
        rootView.findViewById(R.id.linLtakePicture).setOnClickListener(activity.onButtonClick);
        rootView.findViewById(R.id.linLopenGallery).setOnClickListener(activity.onButtonClick);
        rootView.findViewById(R.id.linLfacebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.performLogin();
            }
        });

        // Done on every onCreateView, so coming back home from a screen that changed the title
        // puts the app name back.
        activity.setToolbarTitle(getResources().getString(R.string.app_name));
        return rootView;
    }

    public interface OnFragmentInteractionListener {
        void setToolbarTitle(String title);
    }
}
