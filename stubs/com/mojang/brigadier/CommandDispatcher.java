// Stand-in for Brigadier's CommandDispatcher: holds the registered command trees and runs typed lines.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

public class CommandDispatcher<S>
{
    private final CommandNode<S> root = new CommandNode<>("", null, source -> true, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command)
    {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException
    {
        StringReader reader = new StringReader(input);
        CommandContext<S> context = new CommandContext<>(source);
        CommandNode<S> node = root;
        while (reader.canRead()) {
            // Each word after the first follows the space that ended the one before it
            if (node != root)
                reader.skip();
            CommandNode<S> child = node.parseChild(reader, context);
            if (child == null)
                throw new CommandSyntaxException(node == root ? "Unknown command" : "Incorrect argument for command");
            node = child;
        }
        if (node.getCommand() == null)
            throw new CommandSyntaxException("Unknown or incomplete command");
        return node.getCommand().run(context);
    }
}
