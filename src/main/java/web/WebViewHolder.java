package web;

import android.webkit.WebView;

/**
 * Library fragment: holds the WebView that ActionRunner kind 25 destroys.
 */
public final class WebViewHolder {
    public WebView webView;
}
