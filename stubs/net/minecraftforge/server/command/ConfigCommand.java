// Stand-in for Forge's ConfigCommand: "/config showfile <mod> <type>" answers where a mod's config file is.
package net.minecraftforge.server.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.command.CommandSource;
import net.minecraft.command.Commands;
import net.minecraft.util.text.StringTextComponent;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;

public class ConfigCommand
{
    public static void register(CommandDispatcher<CommandSource> dispatcher)
    {
        // Any word is taken as the mod id here, while Forge's mod id argument also suggests loaded
        // mods.
        dispatcher.register(Commands.func_197057_a("config")
                .then(Commands.func_197057_a("showfile").requires(source -> source.func_197034_c(0))
                        .then(Commands.func_197056_a("mod", StringReader::readUnquotedString)
                                .then(Commands.func_197056_a("type", ConfigCommand::parseType)
                                        .executes(ConfigCommand::showFile)))));
    }

    private static ModConfig.Type parseType(StringReader reader) throws CommandSyntaxException
    {
        String name = reader.readUnquotedString();
        for (ModConfig.Type type : ModConfig.Type.values())
            if (type.name().equals(name))
                return type;
        throw new CommandSyntaxException("Invalid enum value: " + name);
    }

    private static int showFile(CommandContext<CommandSource> context)
    {
        String modId = context.getArgument("mod", String.class);
        ModConfig.Type type = context.getArgument("type", ModConfig.Type.class);
        String fileName = ConfigTracker.INSTANCE.getConfigFileName(modId, type);
        // Forge replies with a translated message whose path can be clicked, but this stub sends
        // plain English text.
        context.getSource().func_197030_a(new StringTextComponent(fileName != null
                ? String.format("Config for %s of type %s found at %s", modId, type, fileName)
                : String.format("Config for %s of type %s not found", modId, type)), true);
        return 0;
    }
}
