/*
 * Abstract contract that turns a presented certificate chain and hostname into a cleaned chain;
 * the factory hands creation for a trust manager to CertificateCleanerProvider.
 */
package app.certificates

import provider.CertificateCleanerProvider
import java.security.cert.Certificate
import javax.net.ssl.X509TrustManager

abstract class CertificateCleaner {

    abstract fun cleanCertificateChain(
        chain: List<Certificate>,
        hostname: String,
    ): List<Certificate>

    companion object {
        fun createCleaner(
            trustManager: X509TrustManager,
        ): CertificateCleaner = CertificateCleanerProvider.get().forTrustManager(trustManager)
    }

}
