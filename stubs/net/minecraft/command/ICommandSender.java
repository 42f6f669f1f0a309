// Stand-in for Minecraft 1.12's ICommandSender: who runs a 1.12 command, and where its messages go.
package net.minecraft.command;

import net.minecraft.util.text.ITextComponent;

public interface ICommandSender
{
    void func_145747_a(ITextComponent component);
}
