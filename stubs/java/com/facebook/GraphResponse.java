/*
 * Stand-in for the Facebook SDK's Graph response (see FacebookSdk and README.md).
 */
package com.facebook;

import android.net.Uri;
import android.os.Bundle;

import org.json.JSONObject;

public class GraphResponse {

    /**
     * Only NEXT, unlike the SDK, which also has PREVIOUS.
     */
    public enum PagingDirection {
        NEXT
    }

    private final GraphRequest request;
    private final JSONObject jsonObject;

    GraphResponse(GraphRequest request, JSONObject jsonObject) {
        this.request = request;
        this.jsonObject = jsonObject;
    }

    /**
     * The answer, or null when the request failed.
     */
    public JSONObject getJSONObject() {
        return jsonObject;
    }

    /**
     * The request for the page that paging.next links to, or null when there is none.
     */
    public GraphRequest getRequestForPagedResults(PagingDirection direction) {
        // The direction is ignored, so paging.next is always followed.
        JSONObject paging = jsonObject == null ? null : jsonObject.optJSONObject("paging");
        String link = paging == null ? null : paging.optString("next", null);
        if (link == null) {
            return null;
        }
        Uri uri = Uri.parse(link);
        Bundle parameters = new Bundle(request.getParameters());
        for (String name : uri.getQueryParameterNames()) {
            parameters.putString(name, uri.getQueryParameter(name));
        }
        return new GraphRequest(request.getAccessToken(), uri.getPath(), parameters, HttpMethod.GET, null);
    }
}
