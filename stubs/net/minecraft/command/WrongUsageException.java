// Stand-in for Minecraft 1.12's WrongUsageException: a 1.12 command typed in the wrong form; the message is its usage.
package net.minecraft.command;

public class WrongUsageException extends CommandException
{
    public WrongUsageException(String message, Object... replacements)
    {
        super(message, replacements);
    }
}
