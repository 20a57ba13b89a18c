package retrofit2;

import java.io.IOException;

/**
 * Runnable that delivers one call result to its callback. The kind field picks the delivery
 * method, and the payload type must match that kind.
 */
public final class CallbackDelivery implements Runnable {
    public final int kind;
    public final Call call;
    public final Callback callback;
    public final Object payload;

    /**
     * kind is the last argument but picks the branch in run(); the payload type must agree with
     * it.
     */
    public CallbackDelivery(Call call, Callback callback, Object payload, int kind) {
        this.kind = kind;
        this.call = call;
        this.callback = callback;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // kind 0 delivers a response, any other kind a failure
        switch (this.kind) {
            case 0:
                // The payload must be a Response for kind 0 and a Throwable for any other kind, or
                // the cast throws.
                // A call cancelled meanwhile reports the cancellation instead of the response.
                if (this.call.isCanceled()) {
                    // Cancellation wins even when a response arrived, and the callback never sees
                    // that response.
                    this.callback.onFailure(this.call, new IOException("Canceled"));
                } else {
                    this.callback.onResponse(this.call, (Response) this.payload);
                }
                break;
            default:
                // Every kind other than 0 ends here, not only one failure kind.
                this.callback.onFailure(this.call, (Throwable) this.payload);
        }
    }
}
