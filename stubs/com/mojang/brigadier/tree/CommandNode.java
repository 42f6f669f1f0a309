// Stand-in for Brigadier's command nodes: one node of the command tree, a literal word or a typed argument.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

public class CommandNode<S>
{
    private final String name;
    // Null for a literal
    private final ArgumentType<?> type;
    private final Predicate<S> requirement;
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private Command<S> command;

    public CommandNode(String name, ArgumentType<?> type, Predicate<S> requirement, Command<S> command)
    {
        this.name = name;
        this.type = type;
        this.requirement = requirement;
        this.command = command;
    }

    public Command<S> getCommand()
    {
        return command;
    }

    /**
     * A child of the same name as one already here is merged into it: it takes the new command, if
     * any, and the new children.
     */
    public void addChild(CommandNode<S> node)
    {
        CommandNode<S> child = children.get(node.name);
        if (child == null) {
            children.put(node.name, node);
            return;
        }
        if (node.command != null)
            child.command = node.command;
        node.children.values().forEach(child::addChild);
    }

    /**
     * Returns the child that the line matches at the reader's cursor, or null. A literal that
     * matches wins over the arguments; a parsed argument's value goes into the context. Children
     * that the source can't use are passed over.
     */
    public CommandNode<S> parseChild(StringReader reader, CommandContext<S> context) throws CommandSyntaxException
    {
        int start = reader.getCursor();
        String line = reader.getString();
        for (CommandNode<S> child : children.values()) {
            int end = start + child.name.length();
            if (child.type == null && child.requirement.test(context.getSource()) && line.startsWith(child.name, start)
                    && (end == line.length() || line.charAt(end) == ' ')) {
                reader.setCursor(end);
                return child;
            }
        }

        CommandSyntaxException error = null;
        // This takes the first argument that parses, without looking at later words. Brigadier
        // tries every branch that parses and keeps the best one.
        for (CommandNode<S> child : children.values()) {
            if (child.type == null || !child.requirement.test(context.getSource()))
                continue;
            try {
                Object value = child.type.parse(reader);
                if (!reader.canRead() || reader.peek() == ' ') {
                    context.putArgument(child.name, value);
                    return child;
                }
                error = new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data");
            } catch (CommandSyntaxException e) {
                error = e;
            }
            reader.setCursor(start);
        }
        if (error != null)
            throw error;
        return null;
    }
}
