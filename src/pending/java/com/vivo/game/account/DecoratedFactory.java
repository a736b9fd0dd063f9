package com.vivo.game.account;

/**
 * Factory that wraps each result created by the delegate together with the decorator.
 */
public final class DecoratedFactory implements Result.Factory {

	@NonNull public final Result.Factory delegate;
	@NonNull public final Interceptor3 decorator;

	/**
	 * @param delegate the delegate factory
	 * @param decorator the decorating interceptor
	 */
	public DecoratedFactory(@NonNull Result.Factory delegate, @NonNull Interceptor3 decorator) {
		this.delegate = delegate;
		this.decorator = decorator;
	}

	@NonNull
	@Override
	public Result2 create(@NonNull Result.Request2 request) {
		// Each call delegates once, and every result shares the same decorator instance.
		return new Result2(delegate.create(request), decorator);
	}
}
