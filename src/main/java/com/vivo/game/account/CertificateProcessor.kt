package com.vivo.game.account

import java.security.cert.X509Certificate

/** Maps a certificate to a related certificate, or returns null when there is none. */
interface CertificateProcessor {

/**
 * Implementations return null rather than throwing when there is no related certificate.
 */
fun transform(certificate: X509Certificate): X509Certificate?

}
