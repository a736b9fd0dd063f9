/*
 * Extends StateOwner with one method that supplies a non-null StateSelector.
 */
package com.vivo.game.account;

@Deprecated
public interface MaterialCalendarHost extends StateOwner {
    @NonNull
    StateSelector getSelector();
}
