// The project's own lookup interface that CertIssuerIndex implements: OkHttp's TrustRootIndex.
package app.certificates

import okhttp3.internal.tls.TrustRootIndex

/** Finds the known CA whose subject is a certificate's issuer and whose key verifies it, or null. */
interface CertificateFinder : TrustRootIndex
