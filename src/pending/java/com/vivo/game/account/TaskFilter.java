package com.vivo.game.account;

/**
 * TaskFilter
 */
public interface TaskFilter {
    /**
     * task result is accept or not
     */
    boolean accept(@NonNull ImageTask task);
}
