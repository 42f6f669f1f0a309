// Stand-in for Minecraft's TextFormatting: the colours of text.
package net.minecraft.util.text;

public enum TextFormatting
{
    /**
     * This stub has only red; Minecraft's has every colour and format code.
     */
    RED
}
