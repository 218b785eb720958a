/*
 * Adapts the Apache HttpClient SSLSocketFactory so that its sockets come from a JSSE SSLContext.
 * One constructor builds that context from a trust store, and the other takes a ready-made
 * context. Both createSocket overrides delegate to that context's socket factory, so the context
 * chosen at construction decides how every socket it creates is set up.
 */
package org.valtebex.sas.util;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class ExSSLSocketFactory extends SSLSocketFactory {

    /**
     * Initialised when the object is created. The SSLContext constructor then replaces it.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");

    public ExSSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {

        super(truststore);

        // Validate server certificates against the given trust store (system default when null)
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(truststore);

        // Null key managers mean no client certificate is offered, and a null SecureRandom leaves
        // the default source in place.
        sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
    }

    public ExSSLSocketFactory(SSLContext context) throws KeyManagementException, NoSuchAlgorithmException, KeyStoreException, UnrecoverableKeyException {

        super((KeyStore) null);
        sslContext = context;
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
        // Layers TLS over an already connected plain socket. With autoClose set, closing the TLS
        // socket also closes the underlying one.
        return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    }

    @Override
    public Socket createSocket() throws IOException {
        // Returns an unconnected socket, which the caller connects later.
        return sslContext.getSocketFactory().createSocket();
    }

}
