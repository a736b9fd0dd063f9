/*
 * A self-typed fluent builder that holds which transition factory to use, starting with the
 * no-transition factory. Every setter routes through transition(), which stores the factory after
 * Preconditions2.checkNotNull and returns the builder as CHILD. That lets chained calls keep the
 * subclass type. clone gives a shallow copy that shares the stored factory.
 */
package com.vivo.game.account;

public abstract class TransitionBuilder<CHILD extends TransitionBuilder<CHILD, TranscodeType>,
        TranscodeType> implements Cloneable {
    public TransitionFactory<? super TranscodeType> transition =
            NoTransition.getFactory();

    @NonNull
    public final CHILD dontTransition() {
        return transition(NoTransition.getFactory());
    }

    public final TransitionFactory<? super TranscodeType> getTransition() {
        return transition;
    }

    @NonNull
    public final CHILD crossFade(int animationId) {
        return transition(new CrossFadeFactory(animationId));
    }

    @Override
    public final CHILD clone() {
        try {
            return (CHILD) super.clone();
        } catch (CloneNotSupportedException e) {
            // This cannot happen in practice, because the class implements Cloneable. It is
            // wrapped as unchecked only to satisfy the signature.
            throw new RuntimeException(e);
        }
    }

    @NonNull
    public final CHILD withViewAnimation(@NonNull ViewAnimationTransition.ViewCallback callback) {
        return transition(new ViewAnimationFactory(callback));
    }

    @NonNull
    public final CHILD transition(@NonNull TransitionFactory<? super TranscodeType> transition) {
        this.transition = Preconditions2.checkNotNull(transition);
        return self();
    }

    private CHILD self() {
        // This unchecked cast is correct only when each subclass names itself as CHILD.
        return (CHILD) this;
    }
}
