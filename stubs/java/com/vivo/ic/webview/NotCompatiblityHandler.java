/* Stand-in: the web view library's handler for bridge calls this app version can't serve. */
package com.vivo.ic.webview;

public interface NotCompatiblityHandler {
    void catchNotCompatiblityByWeb(String javaHandler, String jsResponseCallback);

    void catchNotCompatiblityByLocal(String javaHandler, Exception e);
}
