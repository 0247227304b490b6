package S2;

import java.util.List;

import javax.net.ssl.SSLSocket;

import okhttp3.internal.platform.android.AndroidSocketAdapter;

/**
 * Adapter for a Conscrypt-style socket class (setUseSessionTickets, setHostname, setAlpnProtocols,
 * getAlpnSelectedProtocol): the work is done by okhttp's AndroidSocketAdapter.
 */
public class f_2 implements n_2 {
    public final AndroidSocketAdapter adapter;

    public f_2(Class sslSocketClass) {
        this.adapter = new AndroidSocketAdapter(sslSocketClass);
    }

    @Override
    public final boolean a(SSLSocket sslSocket) {
        return this.adapter.matchesSocket(sslSocket);
    }

    @Override
    public final String b(SSLSocket sslSocket) {
        return this.adapter.getSelectedProtocol(sslSocket);
    }

    @Override
    public final boolean c() {
        return this.adapter.isSupported();
    }

    @Override
    public final void d(SSLSocket sslSocket, String hostname, List protocols) {
        this.adapter.configureTlsExtensions(sslSocket, hostname, protocols);
    }
}
