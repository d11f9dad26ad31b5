// Stand-in for Cicerone's Command: the type of every navigation command a Router sends.
package ru.terrakok.cicerone.commands;

public interface Command {
}
