package com.vivo.game.account;

public abstract class TransitionBuilder<CHILD extends TransitionBuilder<CHILD, TranscodeType>,
        TranscodeType> implements Cloneable {
    public TransitionFactory<? super TranscodeType> transition =
            NoTransition.getFactory();

    @NonNull2
    public final CHILD dontTransition() {
        return transition(NoTransition.getFactory());
    }

    public final TransitionFactory<? super TranscodeType> getTransition() {
        return transition;
    }

    @NonNull2
    public final CHILD crossFade(int animationId) {
        return transition(new CrossFadeFactory(animationId));
    }

    @Override
    public final CHILD clone() {
        try {
            return (CHILD) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    @NonNull2
    public final CHILD withViewAnimation(@NonNull2 ViewAnimationTransition.ViewCallback callback) {
        return transition(new ViewAnimationFactory(callback));
    }

    @NonNull2
    public final CHILD transition(@NonNull2 TransitionFactory<? super TranscodeType> transition) {
        this.transition = Preconditions2.checkNotNull(transition);
        return self();
    }

    private CHILD self() {
        return (CHILD) this;
    }
}
