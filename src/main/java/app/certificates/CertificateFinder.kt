// Stands in for the lookup interface CertIssuerIndex implements.
package app.certificates

import java.security.cert.X509Certificate

interface CertificateFinder {

    /** Returns the known CA whose subject is [cert]'s issuer and whose key verifies it, or null. */
    fun findByIssuerAndSignature(cert: X509Certificate): X509Certificate?
}
