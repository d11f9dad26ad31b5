// Stand-in for Cicerone's Router: turns navigation calls into commands and hands them to its
// NavigatorHolder, on the calling thread.
package ru.terrakok.cicerone;

import ru.terrakok.cicerone.commands.Back;
import ru.terrakok.cicerone.commands.Command;
import ru.terrakok.cicerone.commands.Forward;
import ru.terrakok.cicerone.commands.Replace;

public class Router {
    private final NavigatorHolder commandBuffer = new NavigatorHolder();

    NavigatorHolder getCommandBuffer() {
        return commandBuffer;
    }

    /**
     * Opens a new screen on top of the current one.
     */
    public void navigateTo(String screenKey) {
        navigateTo(screenKey, null);
    }

    public void navigateTo(String screenKey, Object data) {
        executeCommand(new Forward(screenKey, data));
    }

    /**
     * Puts a new screen in place of the current one.
     */
    public void replaceScreen(String screenKey) {
        executeCommand(new Replace(screenKey, null));
    }

    /**
     * Leaves the current screen.
     */
    public void exit() {
        executeCommand(new Back());
    }

    private void executeCommand(Command command) {
        commandBuffer.executeCommand(command);
    }
}
