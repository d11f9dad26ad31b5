// Stand-in for Cicerone's Navigator: what the screen on top carries out for each router command.
package ru.terrakok.cicerone;

import ru.terrakok.cicerone.commands.Command;

public interface Navigator {
    void applyCommand(Command command);
}
