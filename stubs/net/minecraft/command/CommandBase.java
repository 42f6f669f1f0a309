// Stand-in for Minecraft 1.12's CommandBase: the base of a 1.12 command, with its parsing helpers.
package net.minecraft.command;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.server.MinecraftServer;

public abstract class CommandBase
{
    public abstract String func_71517_b();

    public abstract String func_71518_a(ICommandSender sender);

    public abstract void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException;

    public static boolean func_180527_d(String input) throws CommandException
    {
        if (input.equals("true") || input.equals("1"))
            return true;
        if (input.equals("false") || input.equals("0"))
            return false;
        throw new CommandException("commands.generic.boolean.invalid", input);
    }

    public static EntityPlayerMP func_184888_a(MinecraftServer server, ICommandSender sender, String target) throws CommandException
    {
        // Only a player name is looked up and the sender goes unused. Minecraft 1.12 also resolves
        // selectors such as @p and throws PlayerNotFoundException.
        PlayerEntity player = server.func_184103_al().func_152612_a(target);
        if (!(player instanceof EntityPlayerMP))
            throw new CommandException("commands.generic.player.notFound", target);
        return (EntityPlayerMP) player;
    }
}
