package ui;

import org.json.JSONObject;

/**
 * Takes a list answer together with the filters it was loaded with.
 */
public interface ResponseCallback {
    void onResponse(JSONObject response, String filterOne, String filterTwo, String filterThree);
}
