package com.vivo.game.account;

/** Answer of a union server request, called on the request's worker thread. */
public abstract class RequestCallback {
    /**
     * Called on the request's worker thread, so view work must be moved to the main thread.
     */
    public abstract void onSuccess(BaseResponse response);

    public abstract void onFailure(ErrorResult error);
}
