/*
 * Shows the signed-in user's albums from the Facebook Graph API /me/albums edge in a two-column
 * grid, loading them one page at a time. onCreateView builds the adapter over the shared AlbumList
 * and sends the first request. That request's callback appends each parsed album, notifies the
 * adapter, and stores both the request for the next page and itself as the callback. Scrolling to
 * the bottom of the grid sends the stored request, so every later page flows through the same
 * callback into the same list. The swipe indicator shows while a page loads and hides after the
 * measured request time plus minDelay. Tapping an album replaces the content frame with a
 * FacebookGalleryFragment for that album.
 */
package com.valmerio.photo.effects;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valmerio.photo.effects.helpers.SquareImageView;
import com.valmerio.photo.effects.models.FacebookAlbum;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class FacebookAlbumsGallery extends Fragment {

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private Toolbar toolbar;
    private GridAdapterFacebookAlbums mAdapterRV;
    /**
     * Backs the adapter directly: the adapter holds this same list, so items added here appear in
     * the grid once notified, and clearing the list empties the grid.
     */
    private ArrayList<FacebookAlbum> AlbumList = new ArrayList<FacebookAlbum>();
    private FacebookAlbum mFacebookAlbum;
    /**
     * Request for the page after the last response; it is set in the callback and cleared as soon
     * as it is sent.
     */
    private GraphRequest nextRequest ;
    /**
     * The first request's callback, stored on its first response and attached to every paged
     * request, so all pages are parsed by the same code.
     */
    private GraphRequest.Callback mCallback;
    private SwipeRefreshLayout swipeContainer;
    private Handler handler = null;
    /**
     * Page size sent as the limit parameter; with two columns, a full page of 14 albums fills 7
     * rows.
     */
    private final String ALBUMS_LIMIT = "14";
    /**
     * Milliseconds from tStart to the end of the last parsed response; it is added to minDelay to
     * time when the refresh indicator is hidden.
     */
    private long tDelta =0;
    private long tEnd = 0;
    private long tStart = 0;
    /**
     * Extra time in milliseconds that the refresh indicator stays visible after each response.
     */
    private final long minDelay = 1500;


    private OnFragmentInteractionListener mListener;

    public FacebookAlbumsGallery() {
        // Required empty public constructor
    }


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.v("TAG", "onDestroyView");
        // Drops the loaded albums with the grid. When the view is created again, the list is
        // refilled starting from the first page.
        AlbumList.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_facebook_albums_gallery, container, false);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        swipeContainer = (SwipeRefreshLayout)rootView.findViewById(R.id.swipeContainer);

        mLayoutManager = new GridLayoutManager(getMeActivity(),2);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter must exist before getFacebookAlbums runs, since the callback notifies
        // mAdapterRV for each album it adds.
        mAdapterRV = new GridAdapterFacebookAlbums(AlbumList, getActivity().getBaseContext());
        mRecyclerView.setAdapter(mAdapterRV);
        // Each call of onCreateView starts again from the first page; onDestroyView has already
        // cleared the list, so no album is listed twice.
        getFacebookAlbums();

        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if(mListener!=null){
            mListener.showDrawerToggle(false);
            mListener.setToolbarTitle("Albums");
        }

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // canScrollVertically(1) is false once the grid cannot move further down, which
                // counts as reaching the end; it is also false when the content is shorter than
                // the grid.
                if(recyclerView.canScrollVertically(1)) {
                    if (dy < 0) {
                        // Any scroll while more content remains below hides the refresh indicator.
                        setRefreshing(false);
                        onScrolledUp();
                    } else if (dy > 0) {
                        setRefreshing(false);
                        onScrolledDown();
                    }
                }
                else{
                    onScrolledToEnd();
                }
            }

            public void onScrolledUp() {
                Log.v("SCROLL","SCROLLERUP");
            }

            public void onScrolledDown() {
                Log.v("SCROLL","SCROLLER DOWN");
            }

            public void onScrolledToEnd() {
                // nextRequest is null before the first response, while a page is loading and when
                // the last response had no next page, so nothing more is loaded.
                if(nextRequest!=null) {
                    // The indicator is shown and the timer restarted, so this page's delay is
                    // measured from the moment it is requested.
                    setRefreshing(true);
                    resetCounter();
                    nextRequest.setCallback(mCallback);
                    nextRequest.executeAsync();
                    // The callback sets this field again from the new response.
                    nextRequest = null;
                }
            }

        });

        return rootView;

    }

    /**
     * Restarts the timing for a paged load; tDelta is zeroed, so a response that fails before it
     * is measured waits only minDelay.
     */
    private void resetCounter(){
        tDelta = 0;
        tStart = System.currentTimeMillis();
    }

    /**
     * Queued on the swipe container's message queue so it runs on the UI thread; enabling follows
     * the same flag, so the pull gesture is active only while loading.
     */
    private void setRefreshing (final boolean setRefreshing){
        swipeContainer.post(new Runnable() {
            @Override
            public void run() {
                swipeContainer.setEnabled(setRefreshing);
                swipeContainer.setRefreshing(setRefreshing);
            }
        });
    }

    /**
     * The latest response is the one paged requests are built from.
     */
    private GraphRequest graphRequest;
    private GraphResponse graphResponse;

    private void getFacebookAlbums(){

        tStart = System.currentTimeMillis();
        Bundle parameters = new Bundle();
        // Asks only for the cover photo's source URL, the creation time and the name; the Graph
        // API returns each album's id by default.
        parameters.putString("fields", "cover_photo{source},created_time,name");
        parameters.putString("limit",ALBUMS_LIMIT);

        setRefreshing(true);
        AccessToken mAccessToken = AccessToken.getCurrentAccessToken();

        HttpMethod method = HttpMethod.GET;

        GraphRequest.Callback callback = new GraphRequest.Callback() {

            @Override
            public void onCompleted(GraphResponse response) {
                try {
                    graphResponse = response;
                    // On an error response or a missing data array, control reaches the outer
                    // catch before nextRequest is set, so no more pages are requested from this
                    // response; the finally block still hides the indicator.
                    JSONObject jsonObject = response.getJSONObject();
                    JSONArray arr = jsonObject.optJSONArray("data");

                    String coverUrl     = null;
                    String createdTime  = null;
                    String albumName    = null;
                    String albumId      = null;

                    for (int i = 0; i < arr.length(); i++) {
                        // Each album is parsed on its own, so one without a cover_photo or with a
                        // missing field is skipped while the rest are still added.
                        try {
                            JSONObject obj = arr.getJSONObject(i);

                            JSONObject coverPhotoObj = obj.getJSONObject("cover_photo");
                            coverUrl = coverPhotoObj.getString("source");
                            createdTime = obj.getString("created_time");
                            albumName = obj.getString("name");
                            albumId = obj.getString("id");

                            mFacebookAlbum = new FacebookAlbum(createdTime, albumId, albumName, coverUrl);
                            AlbumList.add(mFacebookAlbum); // Adding object in arraylist
                            // The new item sits at the last index, e.g. the 15th album added is at
                            // index 14.
                            mAdapterRV.notifyItemInserted(AlbumList.size()-1);

                        } catch (Exception e) {
                            System.out.println(e.toString());
                        }
                    }

                    nextRequest = graphResponse.getRequestForPagedResults(GraphResponse.PagingDirection.NEXT);
                    mCallback = this;

                    tEnd = System.currentTimeMillis();
                    // Example: a request started at 10000 ms and parsed by 10800 ms gives a tDelta
                    // of 800.
                    tDelta = tEnd - tStart;
                }
                catch(Exception e) {
                    Log.e("ERROR GETTING FB ALBUMS",e.toString());
                }
                finally{
                    Log.v("time","vremeto e "+ tDelta + minDelay);
                    handler = new Handler();
                    // The indicator hides tDelta + minDelay after the response, e.g. 800 + 1500 =
                    // 2300 ms.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setRefreshing(false);
                        }
                    }, tDelta + minDelay); // hide the refresh indicator after the request time plus 1500 ms

                }
            }
        };

        graphRequest = new GraphRequest(
                mAccessToken,
                "/me/albums",
                parameters,
                method,
                callback
        );
            graphRequest.executeAsync();


    }

    /**
     * Casts the host to MainActivity, so any other host fails here with a ClassCastException.
     */
    public MainActivity getMeActivity(){
        return (MainActivity)getActivity();
    }

    public class GridAdapterFacebookAlbums extends RecyclerView.Adapter<GridAdapterFacebookAlbums.ViewHolder> {

        /**
         * The fragment's AlbumList itself, not a copy.
         */
        private final List<FacebookAlbum> mItems;
        private final Context mContext;


        public GridAdapterFacebookAlbums(ArrayList<FacebookAlbum> items, Context context) {
            mItems = items;
            mContext = context;
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            public SquareImageView imgThumbnail;
            public TextView albumName;
            private final View mView;

            public ViewHolder(View itemView) {
                super(itemView);
                imgThumbnail = (SquareImageView) itemView.findViewById(R.id.img_thumbnail);
                albumName = (TextView)itemView.findViewById(R.id.albumName);
                mView = itemView;
            }


        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.grid_item, viewGroup, false);
            ViewHolder viewHolder = new ViewHolder(v);
            return viewHolder;
        }

        @Override
        public long getItemId(int position) {
            return super.getItemId(position);
        }

        /**
         * Each position gets its own view type, so the RecyclerView reuses a holder only for the
         * same position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {
            final FacebookAlbum album = mItems.get(i);
            viewHolder.albumName.setText(album.get_albumName());

            // The cover is center-cropped into the square cell and faded in over 1000 ms.
            Glide.with(mContext)
                    .load(album.get_coverUrl())
                    .centerCrop()
                    .crossFade(R.anim.aviary_void_animation, 1000)
                    .into(viewHolder.imgThumbnail);

            // The listener is replaced on every bind, so a tap opens the album bound last.
            viewHolder.mView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The tapped album is passed as a serializable argument under FACEBOOK_IMAGES.
                    FacebookGalleryFragment f = new FacebookGalleryFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("FACEBOOK_IMAGES", album);
                    f.setArguments(bundle);

                    FragmentManager fragmentManager = FacebookAlbumsGallery.this.getActivity().getSupportFragmentManager();
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    if(mListener!=null){
                        mListener.showDrawerToggle(false);
                    }
                    ft.replace(R.id.content_frame, f);
                    // With the back stack entry, Back returns here; the view is rebuilt then, so
                    // the albums are fetched again from the first page.
                    ft.addToBackStack("FACEBOOK_IMAGES");
                    ft.commit();

                }
            });
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }
    }

    /**
     * The host must implement this fragment's OnFragmentInteractionListener, or attachment fails
     * with a ClassCastException.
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

    /**
     * With the listener cleared, the null checks skip host calls after detachment.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Host callbacks used here: hiding the drawer toggle and setting the toolbar title, which
     * onCreateView sets to Albums.
     */
    public interface OnFragmentInteractionListener {
        void showDrawerToggle(boolean show);
        void setToolbarTitle(String title);
    }


}
