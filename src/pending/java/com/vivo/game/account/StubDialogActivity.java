/*
 * Reuses StubActivity's relaunch behaviour unchanged under a separate activity class.
 */
package com.vivo.game.account;

public class StubDialogActivity extends StubActivity {
}
