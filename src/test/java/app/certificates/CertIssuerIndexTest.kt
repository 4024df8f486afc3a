/*
 * Checks CertIssuerIndex.findByIssuerAndSignature on the TestCerts set. It must return the indexed
 * CA that both issued and signed a certificate, and null when none did. A CA with the same subject
 * but the wrong key must be passed over, so the right CA is still found when both are indexed.
 */
package app.certificates

import app.certificates.TestCerts.inter
import app.certificates.TestCerts.leaf
import app.certificates.TestCerts.root
import app.certificates.TestCerts.root2
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class CertIssuerIndexTest {

    @Test
    fun findsIssuerBySubjectAndSignature() {
        val index = CertIssuerIndex(root, inter)
        assertSame(root, index.findByIssuerAndSignature(inter))
        assertSame(inter, index.findByIssuerAndSignature(leaf))
    }

    @Test
    fun unknownIssuerIsNull() {
        assertNull(CertIssuerIndex(root).findByIssuerAndSignature(leaf))
    }

    @Test
    fun movesPastSameNamedCaWithWrongKey() {
        assertNull(CertIssuerIndex(root2).findByIssuerAndSignature(inter))
        assertSame(root, CertIssuerIndex(root2, root).findByIssuerAndSignature(inter))
    }
}
