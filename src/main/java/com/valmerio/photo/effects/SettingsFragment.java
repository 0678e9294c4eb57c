/*
 * A fragment with no view of its own, plus an empty listener interface for its host.
 */
package com.valmerio.photo.effects;

import android.support.v4.app.Fragment;

/**
 * Settings screen. The drawer answers "coming soon" for it, so it has no view yet.
 */
public class SettingsFragment extends Fragment {

    public interface OnFragmentInteractionListener {
    }
}
