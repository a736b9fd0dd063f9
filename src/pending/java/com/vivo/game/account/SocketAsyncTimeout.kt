/*
 * Ties an AsyncTimeout to a socket: when the timeout fires, timedOut closes the socket, and
 * newTimeoutException reports the timeout as a SocketTimeoutException carrying any cause. Close
 * failures are logged as warnings, and an AssertionError is logged only when
 * SocketUtils.isGetsocknameError accepts it; otherwise it is rethrown.
 */
package com.vivo.game.account

import java.io.IOException
import java.net.Socket
import java.net.SocketTimeoutException
import java.util.logging.Level
import java.util.logging.Logger

class SocketAsyncTimeout(val socket: Socket) : AsyncTimeout() {

    val logger = Logger.getLogger("okio.Okio")

    override fun newTimeoutException(cause: IOException?): IOException {
        val ioe = SocketTimeoutException("timeout");
        if (cause != null) {
            ioe.initCause(cause);
        }
        return ioe;
    }

    override fun timedOut() {
        try {
            socket.close()
        } catch (e: Exception) {
            logger.log(Level.WARNING, "Failed to close timed out socket " + socket, e);
        } catch (e: AssertionError) {
            if (SocketUtils.isGetsocknameError(e)) {
                logger.log(Level.WARNING, "Failed to close timed out socket " + socket, e);
            } else {
                throw e
            }
        }
    }

}
