/*
 * A ProxySelector that sends every connection direct by answering each URI with a list holding
 * only Proxy.NO_PROXY.
 */
package net.raltelio;

import kotlin.collections.CollectionsKt;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

public final class NoProxySelector extends ProxySelector {

    public static final NoProxySelector INSTANCE = new NoProxySelector();

    /**
     * Failures are ignored, since no proxy is ever chosen.
     */
    @Override
    public final void connectFailed(URI uri, SocketAddress sa, IOException ioe) {}

    @Override
    public final List select(URI uri) {
        // A null URI is rejected, as ProxySelector requires.
        if (uri == null) {
            throw new IllegalArgumentException("uri must not be null");
        }
        return CollectionsKt.listOf(Proxy.NO_PROXY);
    }
}
