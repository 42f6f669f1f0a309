// Stand-in for Minecraft 1.12's CommandException: a 1.12 command that failed. The stand-in keeps the
// message key and leaves its arguments untranslated.
package net.minecraft.command;

public class CommandException extends Exception
{
    public CommandException(String message, Object... objects)
    {
        // The arguments are dropped in this stub; Minecraft's exception keeps them for
        // translation.
        super(message);
    }
}
