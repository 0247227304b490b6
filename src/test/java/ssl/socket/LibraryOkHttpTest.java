package ssl.socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.org.conscrypt.OpenSSLSocketImpl;

import java.net.Proxy;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;

import net.raltelio.NoProxySelector;
import okhttp3.Protocol;

import org.junit.Test;

/** The okhttp copies: NoProxySelector, and LazySocketAdapter over ConscryptSocketProvider. */
public class LibraryOkHttpTest {

    @Test
    public void selectAnswersDirect() {
        assertEquals(Collections.singletonList(Proxy.NO_PROXY),
                NoProxySelector.INSTANCE.select(URI.create("https://example.com/")));
    }

    @Test(expected = IllegalArgumentException.class)
    public void selectRefusesNullUri() {
        NoProxySelector.INSTANCE.select(null);
    }

    @Test
    public void adapterMatchesConscryptSocket() {
        assertTrue(new LazySocketAdapter(new ConscryptSocketProvider()).matchesSocket(new OpenSSLSocketImpl()));
    }

    @Test
    public void adapterConfiguresTls() throws Exception {
        OpenSSLSocketImpl socket = new OpenSSLSocketImpl();
        new LazySocketAdapter(new ConscryptSocketProvider())
                .configureTlsExtensions(socket, "example.com", Arrays.asList(Protocol.HTTP_2, Protocol.HTTP_1_1));
        assertTrue(socket.useSessionTickets);
        assertEquals("example.com", socket.hostname);
        assertArrayEquals("\u0002h2\u0008http/1.1".getBytes(StandardCharsets.UTF_8), socket.alpnProtocols);
    }

    @Test
    public void adapterReadsProtocol() throws Exception {
        OpenSSLSocketImpl socket = new OpenSSLSocketImpl();
        socket.alpnSelectedProtocol = "h2".getBytes(StandardCharsets.UTF_8);
        assertEquals("h2", new LazySocketAdapter(new ConscryptSocketProvider()).getSelectedProtocol(socket));
    }
}
