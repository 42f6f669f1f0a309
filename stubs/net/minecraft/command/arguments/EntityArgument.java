// Stand-in for Minecraft's EntityArgument, as a player argument: a player's name, found among the players online.
package net.minecraft.command.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.command.CommandSource;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.PlayerEntity;

public class EntityArgument implements ArgumentType<String>
{
    public static EntityArgument func_197096_c()
    {
        return new EntityArgument();
    }

    public static Entity func_197088_a(CommandContext<CommandSource> context, String name) throws CommandSyntaxException
    {
        PlayerEntity player = context.getSource().func_197028_i().func_184103_al().func_152612_a(context.getArgument(name, String.class));
        if (player == null)
            throw new CommandSyntaxException("No player was found");
        return player;
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException
    {
        // Only a plain name is read here, while Minecraft's player argument also takes selectors
        // such as @p, and UUIDs.
        String playerName = reader.readUnquotedString();
        if (playerName.isEmpty())
            throw new CommandSyntaxException("Invalid name or UUID");
        return playerName;
    }
}
