/*
 * Shows the photos of one Facebook album in a two-column grid and loads them from the Graph API
 * one page at a time. onCreateView reads the album from the arguments, sets the toolbar through
 * the host activity, and sends the first request for the album's photos. mCallback adds each
 * answer's photos to mImages and keeps the request for the following page in nextRequest. The
 * scroll listener sends that stored request once the grid cannot scroll further down. The adapter
 * reads mImages directly, so every change to the list must be followed by the matching notify
 * call.
 */
package com.valmerio.photo.effects;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.valmerio.photo.effects.helpers.SquareImageView;
import com.valmerio.photo.effects.models.FacebookAlbum;
import com.valmerio.photo.effects.models.FacebookImage;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The photos of the album passed under "FACEBOOK_IMAGES", in a grid paged like the albums grid.
 * A photo is opened through MainActivity.onGalleryItemClick.
 */
public class FacebookGalleryFragment extends Fragment {

    /**
     * Number of photos requested per Graph page. It is sent as a string parameter.
     */
    private final String PHOTOS_LIMIT = "14";

    /**
     * Cleared in onCreateView and otherwise only added to by mCallback. The adapter's positions
     * are indexes into this list.
     */
    private final ArrayList<FacebookImage> mImages = new ArrayList<>();
    private RecyclerView.Adapter<PhotoHolder> mAdapterRV;
    /**
     * Null before the first answer and after an answer with no further page. The scroll listener
     * also sets it to null while a page is loading.
     */
    private GraphRequest nextRequest;
    /**
     * One callback serves every page, so each page is parsed and paged the same way as the first.
     */
    private GraphRequest.Callback mCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_facebook_albums_gallery, container, false);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mAdapterRV = new GridAdapterFacebookPhotos();
        recyclerView.setAdapter(mAdapterRV);

        // The arguments must carry the album and the host must implement
        // OnFragmentInteractionListener, or these lines throw.
        FacebookAlbum album = (FacebookAlbum) getArguments().getSerializable("FACEBOOK_IMAGES");
        OnFragmentInteractionListener listener = (OnFragmentInteractionListener) getActivity();
        listener.showDrawerToggle(false);
        listener.setToolbarTitle(album.get_albumName());

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // The next page loads once the bottom is reached and the last answer had one.
                if (!view.canScrollVertically(1) && nextRequest != null) {
                    // The request is taken and the field cleared before it runs, because
                    // onScrolled fires for every scroll event. Without this, each event at the
                    // bottom would send the same page again until the answer arrived.
                    GraphRequest request = nextRequest;
                    nextRequest = null;
                    // Setting the callback sends the next page's answer through the same parsing
                    // and paging as the first page.
                    request.setCallback(mCallback);
                    request.executeAsync();
                }
            }
        });

        // A recreated view gets a new, empty adapter that starts again from page one. Photos kept
        // from an earlier view would otherwise be listed twice.
        mImages.clear();
        mCallback = new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                try {
                    // When the answer has no "data" array, arr is null and the loop throws. The
                    // catch logs the error, and nextRequest stays null, so paging stops.
                    JSONArray arr = response.getJSONObject().optJSONArray("data");
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject obj = arr.getJSONObject(i);
                        // A missing created_time becomes an empty string, but a missing id or
                        // source throws. That skips the rest of this page and stops paging.
                        mImages.add(new FacebookImage(obj.optString("created_time"),
                                obj.getString("id"), obj.getString("source")));
                        // The new photo's position is the last index. For example, a first page of
                        // 14 photos inserts positions 0 to 13.
                        mAdapterRV.notifyItemInserted(mImages.size() - 1);
                    }
                    // This is null when the answer has no next page, which leaves the scroll
                    // listener with nothing to send.
                    nextRequest = response.getRequestForPagedResults(GraphResponse.PagingDirection.NEXT);
                } catch (Exception e) {
                    Log.e("ERROR GETTING FB PHOTOS", e.toString());
                }
            }
        };
        Bundle parameters = new Bundle();
        parameters.putString("fields", "source,created_time");
        // Asks for PHOTOS_LIMIT photos per page. Pages reached through nextRequest are built from
        // this answer's paging data.
        parameters.putString("limit", PHOTOS_LIMIT);
        new GraphRequest(AccessToken.getCurrentAccessToken(), "/" + album.get_albumId() + "/photos",
                parameters, HttpMethod.GET, mCallback).executeAsync();

        return rootView;
    }

    /**
     * Finds the thumbnail once when a cell is inflated, so binding does not search the view tree
     * each time.
     */
    static class PhotoHolder extends RecyclerView.ViewHolder {

        final SquareImageView imgThumbnail;

        PhotoHolder(View itemView) {
            super(itemView);
            imgThumbnail = (SquareImageView) itemView.findViewById(R.id.img_thumbnail);
        }
    }

    /**
     * One cell per photo; the cell carries the photo's Url under R.string.itemKey for the click.
     */
    private class GridAdapterFacebookPhotos extends RecyclerView.Adapter<PhotoHolder> {

        @Override
        public PhotoHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new PhotoHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.grid_item, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(PhotoHolder holder, int i) {
            String imageUrl = mImages.get(i).getImageUrl();
            Glide.with(FacebookGalleryFragment.this)
                    .load(imageUrl)
                    .centerCrop()
                    .into(holder.imgThumbnail);
            // A recycled cell has its tag and listener replaced on every bind, so a click always
            // gets the Url of the photo now shown.
            holder.itemView.setTag(R.string.itemKey, imageUrl);
            // The host must be MainActivity, or this cast throws.
            holder.itemView.setOnClickListener(((MainActivity) getActivity()).onGalleryItemClick);
        }

        @Override
        public int getItemCount() {
            return mImages.size();
        }
    }

    /**
     * The host activity implements this interface; onCreateView casts to it to hide the drawer
     * toggle and set the title.
     */
    public interface OnFragmentInteractionListener {
        void showDrawerToggle(boolean show);
        void setToolbarTitle(String title);
    }
}
