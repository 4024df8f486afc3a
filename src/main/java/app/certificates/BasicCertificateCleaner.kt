// The project's own concrete cleaner that CertificateCleaner.createCleaner returns; OkHttp builds the chain.
package app.certificates

import okhttp3.internal.tls.BasicCertificateChainCleaner
import okhttp3.internal.tls.TrustRootIndex
import java.security.cert.Certificate

/**
 * Wraps OkHttp's chain cleaner; a chain that reaches no trusted CA ends in
 * SSLPeerUnverifiedException, as CertificateCleanerTest expects.
 */
class BasicCertificateCleaner(
    finder: TrustRootIndex,
) : CertificateCleaner() {

    private val cleaner = BasicCertificateChainCleaner(finder)

    /**
     * Builds leaf → intermediates → trusted CA from the presented certificates, in any order;
     * presented certificates that sign nothing in the chain are left out.
     */
    override fun cleanCertificateChain(
        chain: List<Certificate>,
        hostname: String,
    ): List<Certificate> = cleaner.clean(chain, hostname)
}
