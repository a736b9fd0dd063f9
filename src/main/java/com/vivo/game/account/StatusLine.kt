/*
 * Holds an HTTP status line's protocol, code and message, taken from an OkHttp response or parsed
 * from text, and rendered back as text. Parsing accepts HTTP/1.0, HTTP/1.1 and ICY lines and
 * throws ProtocolException on any other shape.
 */
package com.vivo.game.account

import okhttp3.Response

import java.net.ProtocolException
import okhttp3.Protocol

class StatusLine(
	@JvmField val protocol: Protocol,
	@JvmField val code: Int,
	@JvmField val message: String
) {
	/**
	 * Any protocol other than HTTP/1.0 is written as HTTP/1.1, so code 200 with message OK gives
	 * "HTTP/1.1 200 OK".
	 */
	override fun toString(): String {
		return buildString {
			if (protocol == Protocol.HTTP_1_0) {
				append("HTTP/1.0")
			} else {
				append("HTTP/1.1")
			}
			append(' ').append(code).append(' ').append(message)
		}
	}

	companion object {
		const val HTTP_TEMP_REDIRECT = 307

		const val HTTP_PERM_REDIRECT = 308

		const val HTTP_MISDIRECTED_REQUEST = 421

		const val HTTP_CONTINUE = 100

		fun fromResponse(response: Response) =
			StatusLine(response.protocol, response.code, response.message)

		@Throws(ProtocolException::class)
		fun parse(statusLine: String): StatusLine {
			// H T T P / 1 . 1   2 0 0   T e m p o r a r y   R e d i r e c t
			// 0 1 2 3 4 5 6 7 8 9 a b c
			val protocol: Protocol
			var offset: Int
			if (statusLine.startsWith("HTTP/1.")) {
				if (statusLine.length < 9 || statusLine[8] != ' ') {  // a format error
					throw ProtocolException("Unexpected status line: $statusLine")
				}
				// The minor version digit at index 7 picks the protocol, and any digit but 0 or 1
				// is rejected.
				when (val httpMinorVersion = statusLine[7] - '0') {
					0 -> protocol = Protocol.HTTP_1_0
					1 -> protocol = Protocol.HTTP_1_1
					else -> throw ProtocolException("Unexpected status line: $statusLine")
				}
				offset = 9
			} else if (statusLine.startsWith("ICY ")) {
				// ICY lines have a four-character prefix and are treated as HTTP/1.0.
				offset = 4
				protocol = Protocol.HTTP_1_0
			} else {
				throw ProtocolException("Unexpected status line: $statusLine")
			}
			// Three code digits must follow, so for "HTTP/1.1 200" the offset is 9 and the length
			// of 12 just passes.
			if (statusLine.length < offset + 3) {
				throw ProtocolException("Unexpected status line: $statusLine")
			}
			val code = try {
				statusLine.substring(offset, offset + 3).toInt()
			} catch (e: NumberFormatException) {
				throw ProtocolException("Unexpected status line: $statusLine")
			}
			var message = ""
			// The message is optional, but when present a space must separate it from the code.
			if (statusLine.length > offset + 3) {
				if (statusLine[offset + 3] != ' ') {
					throw ProtocolException("Unexpected status line: $statusLine")
				}
				message = statusLine.substring(offset + 4)
			}

			return StatusLine(protocol, code, message)
		}
	}
}
