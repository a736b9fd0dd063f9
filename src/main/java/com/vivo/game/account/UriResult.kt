/*
 * Groups integer result codes for URI handling as companion constants, numbered like the matching
 * HTTP statuses.
 */
package com.vivo.game.account

interface UriResult {
    companion object {
        /**
         * Uri result codes.
         */
        const val CODE_OK = 200
        const val CODE_REDIRECT = 301
        const val CODE_BAD_REQUEST = 400
        const val CODE_FORBIDDEN = 403
        const val CODE_NOT_FOUND = 404
        const val CODE_SERVER_ERROR = 500
    }
}
