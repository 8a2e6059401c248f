/*
 * Checks that ConnectionSpecSelector.configureSocket walks its specs in order, narrows the
 * socket's enabled protocols and cipher suites to the first spec that fits, moves past that spec,
 * and adds the fallback signalling suite when asked. TestSocket keeps its enabled arrays in plain
 * fields, so each assert reads exactly what the selector set.
 */
package app.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import app.http.ConnectionSpec;
import app.support.ConnectionSpecBuilder;

import java.net.UnknownServiceException;
import java.util.Arrays;

import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import org.junit.Test;

public class ConnectionSpecSelectorTest {
    /**
     * Builds a TLS spec; in the fallback test a null suite list leaves the socket's suites as they
     * were.
     */
    private static ConnectionSpec spec(String[] tlsVersions, String[] cipherSuites) {
        ConnectionSpecBuilder builder = new ConnectionSpecBuilder();
        builder.tls = true;
        builder.tlsVersions = tlsVersions;
        builder.cipherSuites = cipherSuites;
        return new ConnectionSpec(builder);
    }

    @Test
    public void narrowsSocketToFirstFittingSpecThenThrowsWhenNoneIsLeft() throws Exception {
        TestSocket socket = new TestSocket();
        // Skipped, because its only version, SSLv3, is not enabled on the socket.
        ConnectionSpec sslOnly = spec(new String[] {"SSLv3"}, null);
        ConnectionSpec modern = spec(new String[] {"TLSv1.3", "TLSv1.1"},
                new String[] {"SSL_RSA_WITH_AES_128_CBC_SHA", "TLS_AES_128_GCM_SHA256", "TLS_UNKNOWN"});
        ConnectionSpecSelector selector = new ConnectionSpecSelector(Arrays.asList(sslOnly, modern));

        // TLSv1.3 is the one version in both lists: TLSv1.1 is not on the socket and TLSv1.2 is
        // not in the spec. Among suites, TLS_AES_256_GCM_SHA384 is dropped and TLS_UNKNOWN, absent
        // from the socket, adds nothing.
        assertSame(modern, selector.configureSocket(socket));
        assertArrayEquals(new String[] {"TLSv1.3"}, socket.protocols);
        // The socket's order and spelling are kept; the SSL_ name matches its TLS_ twin.
        assertArrayEquals(new String[] {"TLS_AES_128_GCM_SHA256", "TLS_RSA_WITH_AES_128_CBC_SHA"}, socket.suites);
        // The selector has moved past modern and no later spec remains, so the retry throws
        // UnknownServiceException.
        assertThrows(UnknownServiceException.class, () -> selector.configureSocket(socket));
    }

    @Test
    public void fallbackAppendsScsvWhenTheSocketSupportsIt() throws Exception {
        TestSocket socket = new TestSocket();
        ConnectionSpecSelector selector = new ConnectionSpecSelector(Arrays.asList(spec(null, null)));
        selector.isFallback = true;

        // The fallback suite goes last, after the enabled suites the null spec left untouched, and
        // is added because getSupportedCipherSuites lists it.
        selector.configureSocket(socket);
        assertArrayEquals(new String[] {"TLS_AES_128_GCM_SHA256", "TLS_RSA_WITH_AES_128_CBC_SHA",
                "TLS_AES_256_GCM_SHA384", "TLS_FALLBACK_SCSV"}, socket.suites);
    }

    /**
     * Unlike the JDK's sockets, supports TLS_FALLBACK_SCSV; and it needs no SSLContext, which fails
     * in a JVM where Robolectric has installed its security providers.
     */
    static final class TestSocket extends SSLSocket {
        /**
         * Starting enabled values; the setters overwrite them, so each test takes a fresh socket.
         */
        String[] suites = {"TLS_AES_128_GCM_SHA256", "TLS_RSA_WITH_AES_128_CBC_SHA", "TLS_AES_256_GCM_SHA384"};
        String[] protocols = {"TLSv1.3", "TLSv1.2"};

        public String[] getSupportedCipherSuites() { return new String[] {"TLS_FALLBACK_SCSV"}; }
        public String[] getEnabledCipherSuites() { return suites; }
        public void setEnabledCipherSuites(String[] suites) { this.suites = suites; }
        /**
         * The supported protocols are just the current enabled ones.
         */
        public String[] getSupportedProtocols() { return protocols; }
        public String[] getEnabledProtocols() { return protocols; }
        public void setEnabledProtocols(String[] protocols) { this.protocols = protocols; }
        /**
         * Handshake, session and client-mode members do nothing, because the tests never connect.
         */
        public SSLSession getSession() { return null; }
        public void addHandshakeCompletedListener(HandshakeCompletedListener listener) {}
        public void removeHandshakeCompletedListener(HandshakeCompletedListener listener) {}
        public void startHandshake() {}
        public void setUseClientMode(boolean mode) {}
        public boolean getUseClientMode() { return true; }
        public void setNeedClientAuth(boolean need) {}
        public boolean getNeedClientAuth() { return false; }
        public void setWantClientAuth(boolean want) {}
        public boolean getWantClientAuth() { return false; }
        public void setEnableSessionCreation(boolean flag) {}
        public boolean getEnableSessionCreation() { return true; }
    }
}
