package retrofit2;

import java.util.concurrent.CompletableFuture;

public abstract class a_2 {

    /**
     * Fails the future, so anyone waiting on it receives this HTTP exception.
     */
    public static void a(CompletableFuture future, HttpException exception) {
        future.completeExceptionally(exception);
    }
}
