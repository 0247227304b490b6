package webkit;

/**
 * Sender of replies to the page that posted a web message; app/webview/compat/JsReplyProxyPeer
 * carries the WebView's boundary object for it.
 */
public abstract class JsReplyProxy {
}
