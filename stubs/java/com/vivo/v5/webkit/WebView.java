/*
 * Stand-in: the WebView of the phone maker's own browser kernel (V5). The kernel is not rebuilt;
 * this is the platform WebView under the kernel's name.
 */
package com.vivo.v5.webkit;

import android.content.Context;
import android.util.AttributeSet;

public class WebView extends android.webkit.WebView {
    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
