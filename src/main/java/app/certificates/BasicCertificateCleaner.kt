// Stands in for the concrete cleaner that CertificateCleaner.createCleaner returns.
package app.certificates

import java.security.cert.Certificate
import java.security.cert.X509Certificate
import javax.net.ssl.SSLPeerUnverifiedException

class BasicCertificateCleaner(
    private val finder: CertificateFinder,
) : CertificateCleaner() {

    /**
     * Builds leaf → intermediates → trusted CA from the presented certificates, in any order;
     * presented certificates that sign nothing in the chain are left out.
     */
    override fun cleanCertificateChain(
        chain: List<Certificate>,
        hostname: String,
    ): List<Certificate> {
        val queue = ArrayDeque(chain)
        val result = mutableListOf<Certificate>()
        result.add(queue.removeFirst())

        for (c in 0 until MAX_SIGNERS) {
            val toVerify = result.last() as X509Certificate

            // A trusted CA signed the current cert: append it (unless the current cert is that CA,
            // a self-signed trusted root) and the chain is done.
            val trusted = finder.findByIssuerAndSignature(toVerify)
            if (trusted != null) {
                if (toVerify != trusted) {
                    result.add(trusted)
                }
                return result
            }

            // Otherwise the next link must be one of the remaining presented certificates.
            val i = queue.iterator()
            var found = false
            while (i.hasNext()) {
                val signer = i.next() as X509Certificate
                if (verifySignature(toVerify, signer)) {
                    i.remove()
                    result.add(signer)
                    found = true
                    break
                }
            }
            if (!found) {
                throw SSLPeerUnverifiedException("Failed to find a trusted cert that signed $toVerify")
            }
        }

        throw SSLPeerUnverifiedException("Certificate chain too long")
    }

    private fun verifySignature(toVerify: X509Certificate, signer: X509Certificate): Boolean {
        if (toVerify.issuerX500Principal != signer.subjectX500Principal) return false
        return try {
            toVerify.verify(signer.publicKey)
            true
        } catch (e: Exception) {
            false
        }
    }

    private companion object {
        const val MAX_SIGNERS = 9
    }
}
