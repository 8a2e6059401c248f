package app.http;

import app.httputil.Util;
import app.support.ConnectionSpecBuilder;

import java.util.Arrays;

import javax.net.ssl.SSLSocket;

/** TLS settings for a connection; a null list accepts whatever the socket has enabled. */
public final class ConnectionSpec {
    public final boolean tls;
    public final boolean supportsTlsExtensions;
    public final String[] cipherSuites;
    public final String[] tlsVersions;

    public ConnectionSpec(ConnectionSpecBuilder builder) {
        this.tls = builder.tls;
        this.supportsTlsExtensions = builder.supportsTlsExtensions;
        this.cipherSuites = builder.cipherSuites;
        this.tlsVersions = builder.tlsVersions;
    }

    /** True when this spec is TLS and shares a TLS version and a cipher suite with the socket. */
    public boolean isCompatible(SSLSocket socket) {
        if (!this.tls) {
            return false;
        }
        if (this.tlsVersions != null
                && Util.intersect(Util.PROTOCOL_ORDER, this.tlsVersions, socket.getEnabledProtocols()).length == 0) {
            return false;
        }
        return this.cipherSuites == null
                || Util.intersect(CipherSuite.ORDER, this.cipherSuites, socket.getEnabledCipherSuites()).length > 0;
    }

    @Override
    public String toString() {
        return "ConnectionSpec(cipherSuites=" + Arrays.toString(this.cipherSuites) + ", tlsVersions="
                + Arrays.toString(this.tlsVersions) + ", supportsTlsExtensions=" + this.supportsTlsExtensions + ")";
    }
}
