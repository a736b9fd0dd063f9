/*
 * Indexes trusted CA certificates by subject name. Given a certificate, transform looks up the
 * trusted certificates named as its issuer and returns the first whose public key verifies its
 * signature.
 */
package com.vivo.game.account

import java.security.cert.X509Certificate
import javax.security.auth.x500.X500Principal

class CertificateChainIndex(vararg caCerts: X509Certificate) : CertificateProcessor {
    private val trustedCertificates: Map<X500Principal, Set<X509Certificate>>

    init {
        // Certificates that share a subject fall into one set, so duplicates collapse and a single
        // lookup yields every candidate issuer in input order.
        trustedCertificates = caCerts.groupByTo(LinkedHashMap()) { it.subjectX500Principal }
                .mapValues { (_, value) -> value.toSet() }
    }

    /**
     * Returns the trusted certificate that issued [cert] and whose public key verifies its signature,
     * or null if there is none.
     */
    override fun transform(cert: X509Certificate): X509Certificate? {
        val potentialIssuers = trustedCertificates[cert.issuerX500Principal]
        return potentialIssuers?.firstOrNull {
            // Any exception from verify, such as a key mismatch or a bad signature, marks that
            // candidate as failed instead of propagating.
            try {
                cert.verify(it.publicKey)
                return@firstOrNull true
            } catch (e: Exception) {
                return@firstOrNull false
            }
        }
    }

    /**
     * Equality depends only on the indexed certificates, which keeps it consistent with hashCode.
     */
    override fun equals(other: Any?): Boolean = other === this
            || other is CertificateChainIndex && other.trustedCertificates == trustedCertificates
    override fun hashCode(): Int = trustedCertificates.hashCode()
}
