package com.vivo.game.account;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;

/**
 * Hosts the union's pages opened by a jump link (vivounion://union.vivo.com/openjump?j_type=..., as
 * AccountManager2.openWebPage builds it): the link's query is the page's params and each activity
 * call is handed on to the page. FakeFactory, which builds every page type, waits for its other pages;
 * until then the web page (type 1001) is the one built here.
 */
public class UnionJumpActivity extends Activity {
    private TransparentActivity page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        HashMap<String, String> params = new HashMap<>();
        // getQueryParameterNames throws on an opaque uri, hence the check. A name given twice
        // keeps its first value.
        if (uri != null && uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
        }
        // Only the web page type is built; any other j_type leaves page null.
        if ("1001".equals(params.get("j_type"))) {
            page = new WebActivity(this, params);
        }
        // A missing page, or one whose initialized is 0, ends the activity at once. Every later
        // callback checks page for null because of this.
        if (page == null || page.initialized == 0) {
            page = null;
            finish();
            return;
        }
        // Window and orientation are set before the page's own onCreate runs.
        page.setupWindow();
        page.reapplyOrientation();
        page.onCreate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (page != null) page.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (page != null) page.onResume();
    }

    @Override
    protected void onStop() {
        // The page stops before the activity's own onStop, while the activity is still started.
        if (page != null) page.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The page is torn down before the activity's own onDestroy.
        if (page != null) page.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (page != null) page.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (page != null) page.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // The page may take the back press. Otherwise, or when there is no page, the activity
        // handles it.
        if (page == null || !page.shouldInterceptBack()) {
            super.onBackPressed();
        }
    }
}
