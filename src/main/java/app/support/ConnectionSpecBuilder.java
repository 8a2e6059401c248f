/*
 * Collects the TLS settings that ConnectionSpec copies in its constructor.
 */
package app.support;

/** The settings a ConnectionSpec is made from. */
public final class ConnectionSpecBuilder {
    public boolean tls;
    public boolean supportsTlsExtensions;
    public String[] cipherSuites;
    public String[] tlsVersions;

    public ConnectionSpecBuilder cipherSuites(String... cipherSuites) {
        // Copied, so changing the caller's array afterwards leaves the builder unchanged.
        this.cipherSuites = cipherSuites.clone();
        return this;
    }

    public ConnectionSpecBuilder tlsVersions(String... tlsVersions) {
        this.tlsVersions = tlsVersions.clone();
        return this;
    }
}
