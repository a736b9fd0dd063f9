package com.vivo.game.account;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens a union page: the jump link (uri with the params and the client package as its query), resolved
 * inside the game's own package.
 */
public class UnionRouter {
    public static void route(Activity activity, String uri, String clientPkg, Map<String, String> params) {
        // A copy, so the caller's map is left as it was. A clientPkg already in params is
        // replaced.
        HashMap<String, String> query = new HashMap<>(params);
        query.put("clientPkg", clientPkg);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MapEntryUtils.buildUrl(uri, query)));
        // Limits the link to activities of this app's own package. startActivity throws when none
        // of them handles it.
        intent.setPackage(activity.getPackageName());
        activity.startActivity(intent);
    }
}
