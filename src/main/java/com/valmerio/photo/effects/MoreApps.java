/*
 * A fragment with no view of its own, plus an empty listener interface.
 */
package com.valmerio.photo.effects;

import android.support.v4.app.Fragment;

/**
 * More apps screen. The drawer answers "coming soon" for it, so it has no view yet.
 */
public class MoreApps extends Fragment {

    public interface OnFragmentInteractionListener {
    }
}
