package retrofit2;

/**
 * Runnable that delivers one call result to its callback. The kind field picks the delivery
 * method, and the payload type must match that kind.
 */
public final class b_2 implements Runnable {
    public final int a;
    public final DefaultCallAdapterFactory$ExecutorCallbackCall$1 b;
    public final Callback c;
    public final Object d;

    public b_2(DefaultCallAdapterFactory$ExecutorCallbackCall$1 executorCallback, Callback callback, Object payload, int kind) {
        this.a = kind;
        this.b = executorCallback;
        this.c = callback;
        this.d = payload;
    }

    @Override
    public final void run() {
        // kind 0 delivers a response, any other kind a failure
        switch (this.a) {
            case 0:
                // The payload must be a Response for kind 0 and a Throwable for any other kind, or
                // the cast throws.
                DefaultCallAdapterFactory$ExecutorCallbackCall$1.b(this.b, this.c, (Response) this.d);
                break;
            default:
                DefaultCallAdapterFactory$ExecutorCallbackCall$1.a(this.b, this.c, (Throwable) this.d);
        }
    }
}
