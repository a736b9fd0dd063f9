/* Stand-in: the web view library's native side of the page bridge (the web view itself). */
package com.vivo.ic.webview;

public interface IBridge {
}
