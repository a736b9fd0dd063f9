/*
 * Builds an HTTP Basic authorization value by joining username and password with a colon, encoding
 * that text in the given charset (ISO-8859-1 by default) and Base64-encoding the bytes.
 */
package com.vivo.game.account

import okio.ByteString.Companion.encode
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets

object BasicAuth {
    /** Builds a Basic authorization header value. */
    @JvmStatic
    @JvmOverloads
    fun credentials(username: String, password: String, charset: Charset = StandardCharsets.ISO_8859_1): String {
        val usernameAndPassword = "$username:$password"
        val encoded = usernameAndPassword.encode(charset).base64()
        return "Basic $encoded"
    }
}
