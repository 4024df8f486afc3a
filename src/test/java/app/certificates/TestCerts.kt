// Test helper: loads the PEM certificates under src/test/resources/certificates.
package app.certificates

import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import javax.net.ssl.X509TrustManager

object TestCerts {
    /**
     * Reads a PEM resource from the test classpath; the !! throws at once if the file is missing.
     */
    private fun load(name: String): X509Certificate =
        TestCerts::class.java.getResourceAsStream("/certificates/$name.pem")!!.use {
            CertificateFactory.getInstance("X.509").generateCertificate(it) as X509Certificate
        }

    /**
     * Loaded once, when TestCerts is first used, so every test shares the same instances; the
     * assertSame checks rely on this.
     */
    val root = load("root")
    val root2 = load("root2") // same subject as root, different key
    val inter = load("inter")
    val leaf = load("leaf")
    val other = load("other")

    /**
     * Accepts every chain without checking it and reports exactly the given CAs as accepted
     * issuers.
     */
    fun trusting(vararg cas: X509Certificate): X509TrustManager = object : X509TrustManager {
        override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {}
        override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {}
        override fun getAcceptedIssuers(): Array<X509Certificate> = arrayOf(*cas)
    }
}
