/*
 * An SSLSocket subclass that does no TLS work: the session-ticket flag, host name and ALPN list
 * that callers pass are kept in public fields so a test can read them back, and the selected ALPN
 * protocol is whatever a test wrote into alpnSelectedProtocol beforehand. Every standard SSLSocket
 * method either ignores its argument or returns a fixed value.
 */
package com.google.android.gms.org.conscrypt;

import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

/**
 * Test stand-in for the socket class of the Play services Conscrypt provider: records the TLS
 * settings it is given and answers a preset ALPN protocol.
 */
public class OpenSSLSocketImpl extends SSLSocket {
    public boolean useSessionTickets;
    public String hostname;
    /**
     * Holds the same array reference the caller passed, so later changes to that array show up
     * here.
     */
    public byte[] alpnProtocols;
    /**
     * Never assigned inside this class, so getAlpnSelectedProtocol returns null until a test sets
     * this field.
     */
    public byte[] alpnSelectedProtocol;

    public void setUseSessionTickets(boolean useSessionTickets) {
        this.useSessionTickets = useSessionTickets;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public void setAlpnProtocols(byte[] alpnProtocols) {
        this.alpnProtocols = alpnProtocols;
    }

    public byte[] getAlpnSelectedProtocol() {
        return alpnSelectedProtocol;
    }

    /**
     * The cipher suite and protocol getters always report empty arrays, and the matching setters
     * discard what they are given.
     */
    @Override public String[] getSupportedCipherSuites() { return new String[0]; }
    @Override public String[] getEnabledCipherSuites() { return new String[0]; }
    @Override public void setEnabledCipherSuites(String[] suites) {}
    @Override public String[] getSupportedProtocols() { return new String[0]; }
    @Override public String[] getEnabledProtocols() { return new String[0]; }
    @Override public void setEnabledProtocols(String[] protocols) {}
    /**
     * No session exists, so any caller that reads session details gets null here.
     */
    @Override public SSLSession getSession() { return null; }
    @Override public void addHandshakeCompletedListener(HandshakeCompletedListener listener) {}
    @Override public void removeHandshakeCompletedListener(HandshakeCompletedListener listener) {}
    /**
     * Returns at once without any I/O, so a caller's handshake step always succeeds.
     */
    @Override public void startHandshake() {}
    @Override public void setUseClientMode(boolean mode) {}
    /**
     * Always reports client mode, whatever setUseClientMode was given.
     */
    @Override public boolean getUseClientMode() { return true; }
    @Override public void setNeedClientAuth(boolean need) {}
    @Override public boolean getNeedClientAuth() { return false; }
    @Override public void setWantClientAuth(boolean want) {}
    @Override public boolean getWantClientAuth() { return false; }
    @Override public void setEnableSessionCreation(boolean flag) {}
    @Override public boolean getEnableSessionCreation() { return true; }
}
