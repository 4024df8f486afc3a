// The project's own provider that binds a certificate cleaner to a trust manager.
package provider

import app.certificates.BasicCertificateCleaner
import app.certificates.CertIssuerIndex
import app.certificates.CertificateCleaner
import javax.net.ssl.X509TrustManager

object CertificateCleanerProvider {

    /**
     * Returns the object itself, so callers can chain get().forTrustManager(tm).
     */
    fun get(): CertificateCleanerProvider = this

    /** A cleaner that ends chains at the CAs [tm] accepts. */
    fun forTrustManager(tm: X509TrustManager): CertificateCleaner =
        BasicCertificateCleaner(CertIssuerIndex(*tm.acceptedIssuers))
}
