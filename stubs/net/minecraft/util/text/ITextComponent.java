// Stand-in for Minecraft's ITextComponent: text shown to a player or the console.
package net.minecraft.util.text;

public interface ITextComponent
{
    String getString();
}
