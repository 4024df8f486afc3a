/*
 * Checks the cleaner that CertificateCleaner.createCleaner builds from a trust manager that
 * accepts only root. Chains come out as leaf, inter, root however the presented certificates are
 * ordered, and unrelated ones such as other are dropped. A trust manager that accepts only root2
 * makes cleaning throw SSLPeerUnverifiedException.
 */
package app.certificates

import app.certificates.TestCerts.inter
import app.certificates.TestCerts.leaf
import app.certificates.TestCerts.other
import app.certificates.TestCerts.root
import app.certificates.TestCerts.root2
import app.certificates.TestCerts.trusting
import javax.net.ssl.SSLPeerUnverifiedException
import org.junit.Assert.assertEquals
import org.junit.Test

class CertificateCleanerTest {
    private val cleaner = CertificateCleaner.createCleaner(trusting(root))

    @Test
    fun buildsLeafIntermediateRoot() {
        // root is added from the trusted set although it was not presented.
        assertEquals(listOf(leaf, inter, root), cleaner.cleanCertificateChain(listOf(leaf, inter), "api-host.example"))
    }

    @Test
    fun leavesOutUnrelatedCert() {
        assertEquals(listOf(leaf, inter, root), cleaner.cleanCertificateChain(listOf(leaf, other, inter), "api-host.example"))
    }

    @Test
    fun acceptsOutOfOrderChain() {
        assertEquals(listOf(leaf, inter, root), cleaner.cleanCertificateChain(listOf(leaf, root, other, inter), "api-host.example"))
    }

    @Test(expected = SSLPeerUnverifiedException::class)
    fun refusesChainWithoutTrustedRoot() {
        CertificateCleaner.createCleaner(trusting(root2)).cleanCertificateChain(listOf(leaf, inter, root), "api-host.example")
    }
}
