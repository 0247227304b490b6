/*
 * Mutable slot for a WebView that stays null until assigned.
 */
package web;

import android.webkit.WebView;

/**
 * Holds the WebView that ActionRunner kind 25 destroys.
 */
public final class WebViewHolder {
    public WebView webView;
}
