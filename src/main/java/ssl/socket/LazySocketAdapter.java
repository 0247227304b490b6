package ssl.socket;

import java.io.IOException;
import java.util.List;

import javax.net.ssl.SSLSocket;

import S2.l_2;
import S2.n_2;

public final class LazySocketAdapter implements n_2 {
    public n_2 delegate;
    public final l_2 factory;

    public LazySocketAdapter(l_2 socketAdapterFactory) {
        this.factory = socketAdapterFactory;
    }

    // Creates the delegate on first use, once the factory accepts the socket
    public final synchronized n_2 getDelegate(SSLSocket sSLSocket) throws NoSuchMethodException {
        if (this.delegate == null && this.factory.a(sSLSocket)) {
            this.delegate = this.factory.b(sSLSocket);
        }
        return this.delegate;
    }

    @Override
    public final boolean a(SSLSocket sSLSocket) {
        return this.factory.a(sSLSocket);
    }

    @Override
    public final String b(SSLSocket sSLSocket) throws NoSuchMethodException {
        n_2 delegate2 = getDelegate(sSLSocket);
        if (delegate2 != null) {
            return delegate2.b(sSLSocket);
        }
        return null;
    }

    @Override
    public final boolean c() {
        return true;
    }

    @Override
    public final void d(SSLSocket sSLSocket, String str, List list) throws IOException, NoSuchMethodException {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(list, "protocols");
        n_2 delegate2 = getDelegate(sSLSocket);
        if (delegate2 != null) {
            delegate2.d(sSLSocket, str, list);
        }
    }
}
