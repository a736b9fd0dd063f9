/*
 * Runs the test body directly on a TestScope, then throws AssertionError if the scope holds any
 * uncaught exception other than CancellationException; cancellations alone pass.
 */
package com.vivo.game.account

import java.util.concurrent.CancellationException

@Deprecated(
    "This API has been deprecated to integrate with Structured Concurrency.",
    ReplaceWith(
        "testContext.runBlockingTest(testBody)",
        "kotlin.coroutines.test"
    ),
    DeprecationLevel.WARNING
)
fun runTest(
    testContext: TestScope = TestScope(),
    testBody: TestScope.() -> Unit
) {
    testBody(testContext)

    val exceptions = testContext.getUncaughtExceptions()
    // The error message lists all uncaught exceptions, cancellations included.
    if (exceptions.any { it !is CancellationException })
        throw AssertionError(
            "Coroutine encountered unhandled exceptions:\n" +
                "${testContext.getUncaughtExceptions()}"
        )
}
