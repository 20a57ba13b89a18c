/*
 * Completes the given future exceptionally with the HTTP exception, so dependent stages see that
 * failure.
 */
package retrofit2;

import java.util.concurrent.CompletableFuture;

public abstract class FailedFutures {

    public static void fail(CompletableFuture future, HttpException exception) {
        future.completeExceptionally(exception);
    }
}
