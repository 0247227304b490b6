/*
 * A JsReplyProxy subtype that only carries a public boundary reference, set by callers.
 */
package app.webview.compat;

import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface;

import webkit.JsReplyProxy;

public final class JsReplyProxyPeer extends JsReplyProxy {
    public JsReplyProxyBoundaryInterface boundary;
}
