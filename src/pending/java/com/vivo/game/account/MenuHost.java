/*
 * Object that can be dismissed and given a menu presenter callback.
 */
package com.vivo.game.account;

public interface MenuHost {
    void dismiss();

    void setMenu(MenuPresenter.MenuPresenterCallback menuPresenterCallback);
}
