/*
 * Stand-in for the Facebook SDK's Graph request (see FacebookSdk and README.md). It answers from
 * the local account's folder instead of the Graph API: /me, /me/albums (each subfolder an album)
 * and /{album-id}/photos (each image of that subfolder), paged by limit and offset.
 */
package com.facebook;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private static final int DEFAULT_LIMIT = 25;

    private static final FileFilter ALBUMS = new FileFilter() {
        @Override
        public boolean accept(File file) {
            return file.isDirectory();
        }
    };

    private static final FileFilter IMAGES = new FileFilter() {
        @Override
        public boolean accept(File file) {
            return file.isFile() && file.getName().toLowerCase(Locale.ROOT).matches(".*\\.(jpe?g|png|gif|webp)");
        }
    };

    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters,
                        HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters == null ? new Bundle() : parameters;
        this.callback = callback;
    }

    AccessToken getAccessToken() {
        return accessToken;
    }

    Bundle getParameters() {
        return parameters;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * The answer reaches the callback on the main looper, as the SDK delivers it.
     */
    public void executeAsync() {
        // The answer is built on the calling thread before anything is posted, unlike the SDK,
        // which runs the request in the background and returns a task. Here only the delivery to
        // the callback is deferred to the main looper.
        final GraphResponse response = new GraphResponse(this, answer());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }

    /**
     * The JSON the Graph would give, or null for a request without the current token (a token
     * stops being valid once another one is current, or none after logging out), without an
     * account, or for a path that names nothing.
     */
    private JSONObject answer() {
        File account = FacebookSdk.getGraphDir();
        if (accessToken == null || accessToken != AccessToken.getCurrentAccessToken() || account == null) {
            return null;
        }
        try {
            String[] parts = graphPath.replaceAll("^/+|/+$", "").split("/");
            if (parts.length == 1 && parts[0].equals("me")) {
                JSONObject me = new JSONObject().put("id", account.getName()).put("name", account.getName());
                File cover = new File(account, "cover.jpg");
                if (cover.isFile()) {
                    me.put("cover", new JSONObject().put("source", source(cover)));
                }
                return me;
            }
            if (parts.length == 2 && parts[0].equals("me") && parts[1].equals("albums")) {
                JSONArray albums = new JSONArray();
                for (File folder : sorted(account.listFiles(ALBUMS))) {
                    JSONObject album = item(folder.getName(), folder).put("name", folder.getName());
                    File[] images = sorted(folder.listFiles(IMAGES));
                    if (images.length > 0) {
                        album.put("cover_photo", photo(folder, images[0]));
                    }
                    albums.put(album);
                }
                return page(albums);
            }
            File album = new File(account, parts[0]);
            if (parts.length == 2 && parts[1].equals("photos") && album.isDirectory()) {
                JSONArray photos = new JSONArray();
                for (File image : sorted(album.listFiles(IMAGES))) {
                    photos.put(photo(album, image));
                }
                return page(photos);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return null;
    }

    private static File[] sorted(File[] files) {
        File[] all = files == null ? new File[0] : files;
        Arrays.sort(all);
        return all;
    }

    private static JSONObject item(String id, File file) throws JSONException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return new JSONObject().put("id", id).put("created_time", format.format(new Date(file.lastModified())));
    }

    private static JSONObject photo(File album, File image) throws JSONException {
        return item(album.getName() + "_" + image.getName(), image).put("source", source(image));
    }

    private static String source(File file) {
        return Uri.fromFile(file).toString();
    }

    /**
     * The items from offset on, at most limit of them, and a link to the next page while more remain.
     */
    private JSONObject page(JSONArray all) throws JSONException {
        int limit = parameters.containsKey("limit") ? Integer.parseInt(parameters.getString("limit")) : DEFAULT_LIMIT;
        int offset = parameters.containsKey("offset") ? Integer.parseInt(parameters.getString("offset")) : 0;
        JSONArray data = new JSONArray();
        for (int i = offset; i < Math.min(all.length(), offset + limit); i++) {
            data.put(all.get(i));
        }
        JSONObject paging = new JSONObject();
        if (offset + limit < all.length()) {
            paging.put("next", new Uri.Builder().path(graphPath)
                    .appendQueryParameter("limit", String.valueOf(limit))
                    .appendQueryParameter("offset", String.valueOf(offset + limit))
                    .build().toString());
        }
        return new JSONObject().put("data", data).put("paging", paging);
    }
}
