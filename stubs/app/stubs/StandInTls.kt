// Stands in for the servers' TLS: an https MockWebServer on localhost with the key store that
// build-tools/tls-stores.sh makes; the tests trust its certificate through javax.net.ssl.trustStore.
package app.stubs

import java.io.FileInputStream
import java.security.KeyStore
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockWebServer

/** Serves the dispatcher over https on localhost at the port (0: any free one). */
fun startOverTls(dispatcher: Dispatcher, port: Int): MockWebServer {
    val password = System.getProperty("standins.keyStorePassword").toCharArray()
    val keyStore = KeyStore.getInstance("PKCS12")
    FileInputStream(System.getProperty("standins.keyStore")).use { keyStore.load(it, password) }
    val keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
        .apply { init(keyStore, password) }.keyManagers
    val context = SSLContext.getInstance("TLS").apply { init(keyManagers, null, null) }
    val server = MockWebServer()
    server.dispatcher = dispatcher
    server.useHttps(context.socketFactory, false)
    server.start(port)
    return server
}
