package com.vivo.game.account

import kotlin.jvm.internal.FunctionBase

/**
 * A function that receives its arguments as a vararg array.
 */
@SinceKotlin("1.3")
public interface VarargFunction<R> : ValueHolder2<R>, FunctionBase<R> {
    /**
     * Invokes this function with the specified [args].
     *
     * @param args The arguments to pass to the function.
     * @return The result of invoking the function.
     */
    public abstract operator fun invoke(vararg args: Any?): R

    /**
     * The number of parameters that this function takes.
     */
    public override val arity: Int
}
