/*
 * Tests the account command path: a started LoginStateCallback binds to the account app's
 * CommandService and reports its sign-in state to an AccountLoginListener. The first test switches
 * that service between signed out and signed in and expects one answer per start, in order. The
 * second test sends a result with a foreign command id and checks that it reaches no listener and
 * that undo leaves the command list empty.
 */
package com.vivo.game.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.evmerel.account.CommandService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountCommandTest {

    @Test
    public void loginCommandAnswersWithTheAccountAppsSignInState() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        // Binding to the account app's component name now yields this CommandService's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.evmerel.account", CommandService.class.getName()),
                Robolectric.setupService(CommandService.class).onBind(null));
        final List<String> answers = new ArrayList<>();
        AccountLoginListener listener = new AccountLoginListener() {
            @Override
            public void onLoginResult(int code, boolean login, String msg) {
                // Each answer is recorded as code:login, for example 200:false.
                answers.add(code + ":" + login);
            }
        };

        CommandService.signOut();
        new LoginStateCallback(listener).start();
        // Running the main looper delivers the posted answer, after which the manager reports
        // itself connected.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("200:false", answers.get(0));
        assertTrue(CommandServiceManager.getInstance().connected);

        CommandService.signIn("open-1", "player", "token-1");
        new LoginStateCallback(listener).start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("200:true", answers.get(1));
        // Exactly two answers means each start was answered once and the first callback did not
        // fire again.
        assertEquals(2, answers.size());
    }

    @Test
    public void resultOfAnUnknownCommandIsDropped() {
        final boolean[] called = {false};
        LoginStateCallback command = new LoginStateCallback(new AccountLoginListener() {
            @Override
            public void onLoginResult(int code, boolean login, String msg) {
                called[0] = true;
            }
        });
        CommandDispatcher.getInstance().dispatch(command);
        android.os.Bundle result = new android.os.Bundle();
        result.putString("commandID", "other_command_9");
        // A result whose commandID matches no dispatched command is ignored.
        CommandDispatcher.getInstance().dispatchResult("pkg", result);
        assertFalse(called[0]);
        // After undo, no command remains registered in the manager.
        command.undo();
        assertTrue(CommandManager.getInstance().commands.isEmpty());
    }
}
