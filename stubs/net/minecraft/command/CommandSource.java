// Stand-in for Minecraft's CommandSource: who runs a command and at what permission level. Its feedback goes to the server log.
package net.minecraft.command;

import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.TextFormatting;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CommandSource
{
    private static final Logger LOGGER = LogManager.getLogger();
    private final MinecraftServer server;
    private final int permissionLevel;

    public CommandSource(MinecraftServer server, int permissionLevel)
    {
        this.server = server;
        this.permissionLevel = permissionLevel;
    }

    public boolean func_197034_c(int level)
    {
        return permissionLevel >= level;
    }

    public MinecraftServer func_197028_i()
    {
        return server;
    }

    // allowLogging also tells the other operators online; the log is where the stand-in's operator reads it
    public void func_197030_a(ITextComponent message, boolean allowLogging)
    {
        if (message instanceof StringTextComponent && ((StringTextComponent) message).getColor() == TextFormatting.RED)
            LOGGER.error(message.getString());
        else
            LOGGER.info(message.getString());
    }

    public void func_197021_a(ITextComponent message)
    {
        func_197030_a(new StringTextComponent(message.getString()).func_240699_a_(TextFormatting.RED), false);
    }
}
