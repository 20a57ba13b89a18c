package retrofit2;

import java.io.IOException;

/**
 * Runnable that delivers one call result to its callback. The kind field picks the delivery
 * method, and the payload type must match that kind.
 */
public final class b_2 implements Runnable {
    public final int a;
    public final Call b;
    public final Callback c;
    public final Object d;

    public b_2(Call executorCallback, Callback callback, Object payload, int kind) {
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
                // A call cancelled meanwhile reports the cancellation instead of the response.
                if (this.b.isCanceled()) {
                    this.c.onFailure(this.b, new IOException("Canceled"));
                } else {
                    this.c.onResponse(this.b, (Response) this.d);
                }
                break;
            default:
                this.c.onFailure(this.b, (Throwable) this.d);
        }
    }
}
