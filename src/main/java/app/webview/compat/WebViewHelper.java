/*
 * Static pass-throughs from WebView and TracingController calls to the platform API, so callers
 * can reach them without touching those classes directly.
 */
package app.webview.compat;

import android.os.Looper;
import android.webkit.TracingController;
import android.webkit.WebView;

import java.io.OutputStream;
import java.util.concurrent.Executor;

import androidx.webkit.TracingConfig;
import androidx.webkit.internal.WebViewFeatureInternal;

public abstract class WebViewHelper {
    public static ClassLoader getWebViewClassLoader() {
        return WebView.getWebViewClassLoader();
    }

    public static Looper getWebViewLooper(WebView webview) {
        return webview.getWebViewLooper();
    }

    public static void setDataDirectorySuffix(String suffix) {
        WebView.setDataDirectorySuffix(suffix);
    }

    public static TracingController getTracingController() {
        return TracingController.getInstance();
    }

    public static boolean isControllerTracing(TracingController controller) {
        return controller.isTracing();
    }

    /**
     * Always throws the unsupported-operation exception from WebViewFeatureInternal and never
     * starts tracing.
     */
    public static void startTracingUnsupported(TracingController controller, TracingConfig config) {
        throw WebViewFeatureInternal.getUnsupportedOperationException();
    }

    /**
     * Returns the controller's own result from writing trace data to os through callbackExecutor.
     */
    public static boolean stopTracing(TracingController controller, OutputStream os, Executor callbackExecutor) {
        return controller.stop(os, callbackExecutor);
    }
}
