/*
 * Indexes CA certificates by their subject name and finds the one that issued and signed a given
 * certificate. The constructor groups the certificates into sets keyed by subject. A lookup takes
 * the certificate's issuer name, fetches that set and returns the first member whose public key
 * verifies the signature, or null if none does.
 */
package app.certificates

import okhttp3.internal.tls.TrustRootIndex
import java.security.cert.X509Certificate
import javax.security.auth.x500.X500Principal

class CertIssuerIndex(vararg caCerts: X509Certificate) : TrustRootIndex {

    private val certsByIssuer: Map<X500Principal, MutableSet<X509Certificate>> =
        caCerts.groupBy { cert -> cert.subjectX500Principal }.mapValues {
            mutableSetOf<X509Certificate>().apply { addAll(it.value) }
        }

    override fun equals(other: Any?): Boolean =
        other === this || other is CertIssuerIndex &&
            other.certsByIssuer == certsByIssuer

    override fun findByIssuerAndSignature(cert: X509Certificate): X509Certificate? {
        val issuer = cert.issuerX500Principal
        // If no CA subject matches the issuer name, the result is null and no signature is
        // checked.
        val possibleIssuers = certsByIssuer[issuer] ?: return null

        var result: X509Certificate? = null

        for (possibleIssuer in possibleIssuers) {
            try {
                cert.verify(possibleIssuer.publicKey)
                result = possibleIssuer
                break
            } catch (e: Exception) {
            }
        }
        return result
    }

    override fun hashCode(): Int = certsByIssuer.hashCode()
}
