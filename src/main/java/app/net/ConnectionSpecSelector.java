/*
 * Picks a connection spec for an SSL socket and narrows the socket's enabled protocols and cipher
 * suites to it. configureSocket walks the list from nextModeIndex, so repeated calls on the same
 * selector try later specs after earlier ones have been used. hasMoreCandidates reports whether a
 * further call could find a spec, and isFallback, which is only read here, decides whether the
 * fallback marker suite is offered.
 */
package app.net;

import app.support.ConnectionSpecBuilder;

import app.http.CipherSuite;
import app.http.ConnectionSpec;

import app.compare.StringComparator;

import app.httputil.Util;

import app.platform.Platform;

import java.net.UnknownServiceException;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLSocket;

public final class ConnectionSpecSelector {
    public final List connectionSpecs;
    public boolean hasMoreCandidates;
    public boolean isFallback;
    public int nextModeIndex = 0;

    public ConnectionSpecSelector(List list) {
        this.connectionSpecs = list;
    }

    /**
     * Example: with specs [A, B, C], nextModeIndex 0 and only B and C compatible, B is chosen,
     * nextModeIndex becomes 2, and hasMoreCandidates is true because C still fits.
     */
    public final ConnectionSpec configureSocket(SSLSocket socket) throws UnknownServiceException {
        int mIndex = this.nextModeIndex;
        int modesSize = this.connectionSpecs.size();

        ConnectionSpec mode = null;

        while (mIndex < modesSize) {
            ConnectionSpec candidate = (ConnectionSpec) this.connectionSpecs.get(mIndex);

            if (candidate.isCompatible(socket)) {
                mode = candidate;
                this.nextModeIndex = mIndex + 1;
                break;
            }
            ++mIndex;
        }

        // Reaching here means no spec from nextModeIndex onward fits, so nextModeIndex stays
        // unchanged and the error lists every spec along with the socket's enabled protocols.
        if (mode == null) {
            StringBuilder message = (new StringBuilder()).append("Unable to find acceptable protocols. isFallback=").append(this.isFallback).append(", modes=").append(this.connectionSpecs).append(", supported protocols=");
            String protocols = Arrays.toString(socket.getEnabledProtocols());
            throw new UnknownServiceException(message.append(protocols).toString());
        }

        int index = this.nextModeIndex;

        boolean mHasMoreCandidates = false;

        // Scans only the specs after the chosen one, using the same compatibility test.
        for (int i = index; i < this.connectionSpecs.size(); i++) {
            if (((ConnectionSpec) this.connectionSpecs.get(i)).isCompatible(socket)) {
                mHasMoreCandidates = true;
                break;
            }
        }

        this.hasMoreCandidates = mHasMoreCandidates;
        Platform.instance.getClass();
        boolean mIsFallback = this.isFallback;
        String[] cipherSuitesIntersection;
        // A null list on the spec means no restriction, so the socket's enabled suites are kept as
        // they are.
        if (mode.cipherSuites != null) {
            cipherSuitesIntersection = Util.intersect(
                    CipherSuite.ORDER,
                    socket.getEnabledCipherSuites(),
                    mode.cipherSuites);
        } else {
            cipherSuitesIntersection = socket.getEnabledCipherSuites();
        }

        String[] protocolsIntersection;
        if (mode.tlsVersions != null) {
            protocolsIntersection = Util.intersect(
                    Util.PROTOCOL_ORDER,
                    socket.getEnabledProtocols(),
                    mode.tlsVersions);
        } else {
            protocolsIntersection = socket.getEnabledProtocols();
        }

        String[] supportedCipherSuites = socket.getSupportedCipherSuites();

        StringComparator comparator = CipherSuite.ORDER;

        byte[] toBeRemoved = Util.EMPTY_BYTES;

        int i = 0;

        int pos = -1;
        // Looks up the fallback marker among the supported suites, not the enabled ones, using the
        // cipher-suite comparator.
        for (int asize = supportedCipherSuites.length; i < asize; ++i) {
            if (comparator.compare(supportedCipherSuites[i], "TLS_FALLBACK_SCSV") == 0) {
                pos = i;
                break;
            }
        }

        // A fallback connection also offers TLS_FALLBACK_SCSV when the socket supports it
        if (mIsFallback && pos != -1) {
            String what = supportedCipherSuites[pos];
            int length = cipherSuitesIntersection.length;
            // Copies into an array one slot longer, so three chosen suites become four with the
            // marker last.
            String[] output = new String[length + 1];
            System.arraycopy(cipherSuitesIntersection, 0, output, 0, cipherSuitesIntersection.length);
            output[length] = what;
            cipherSuitesIntersection = output;
        }

        // The builder starts from the chosen spec, and then its lists are replaced by the narrowed
        // ones.
        ConnectionSpecBuilder specB = new ConnectionSpecBuilder();
        specB.tls = mode.tls;
        specB.supportsTlsExtensions = mode.supportsTlsExtensions;
        specB.cipherSuites = mode.cipherSuites;
        specB.tlsVersions = mode.tlsVersions;
        specB.cipherSuites(cipherSuitesIntersection);
        specB.tlsVersions(protocolsIntersection);

        ConnectionSpec connectionSpec = new ConnectionSpec(specB);
        String[] tlsVersions = connectionSpec.tlsVersions;
        // A list that ends up null leaves the socket's setting untouched.
        if (tlsVersions != null) {
            socket.setEnabledProtocols(tlsVersions);
        }

        String[] cipherSuites = connectionSpec.cipherSuites;
        if (cipherSuites != null) {
            socket.setEnabledCipherSuites(cipherSuites);
        }

        // Returns the spec as listed, not the narrowed copy applied to the socket.
        return mode;
    }
}
