// Stand-in for Cicerone's NavigatorHolder (with its CommandBuffer): passes each router command to
// the navigator that is set, and keeps the commands that come while none is set until one is.
package ru.terrakok.cicerone;

import java.util.LinkedList;
import java.util.Queue;

import ru.terrakok.cicerone.commands.Command;

public class NavigatorHolder {
    private final Queue<Command> pendingCommands = new LinkedList<>();
    private Navigator navigator;

    NavigatorHolder() {
    }

    /**
     * Sets the navigator and hands it the kept commands, oldest first.
     */
    public void setNavigator(Navigator navigator) {
        this.navigator = navigator;
        // The field is read again for each command, as applying one may remove the navigator.
        while (this.navigator != null && !pendingCommands.isEmpty()) {
            this.navigator.applyCommand(pendingCommands.poll());
        }
    }

    public void removeNavigator() {
        navigator = null;
    }

    void executeCommand(Command command) {
        // A command that comes while kept ones are still being handed on waits behind them.
        if (navigator != null && pendingCommands.isEmpty()) {
            navigator.applyCommand(command);
        } else {
            pendingCommands.add(command);
        }
    }
}
