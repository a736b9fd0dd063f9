/*
 * Keeps a process-wide list of commands that are waiting for a result. Each method is synchronized
 * on the one instance, so calls from several threads work on one consistent list.
 */
package com.vivo.game.account;

import java.util.ArrayList;
import java.util.List;

/** The commands that wait for their result from the account command service. */
public class CommandManager {
    public static final CommandManager INSTANCE = new CommandManager();
    public final List<Command> commands = new ArrayList<>();

    public static CommandManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addCommand(Command command) {
        // contains uses the command's equals, so adding an equal command twice keeps a single
        // entry.
        if (!commands.contains(command)) {
            commands.add(command);
        }
    }

    public synchronized void removeCommand(Command command) {
        commands.remove(command);
    }

    public synchronized Command findCommand(String commandId) {
        for (Command command : commands) {
            // A null id matches nothing, not even a command whose own id is null; the earliest
            // added match wins.
            if (commandId != null && commandId.equals(command.getCommandId())) {
                return command;
            }
        }
        return null;
    }

    public synchronized void clear() {
        commands.clear();
    }
}
