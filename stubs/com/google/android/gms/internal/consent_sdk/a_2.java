// Stand-in for an obfuscated outline class of the UMP consent SDK
// (com.google.android.gms.internal.consent_sdk): e() is the check that precedes an unsupported
// WebView call in app/webview/compat/WebViewHelper; it has nothing to do here.
package com.google.android.gms.internal.consent_sdk;

public final class a_2 {
    public static void e() {
    }
}
