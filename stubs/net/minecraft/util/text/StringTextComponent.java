// Stand-in for Minecraft's StringTextComponent: plain text, with an optional colour.
package net.minecraft.util.text;

public class StringTextComponent implements ITextComponent
{
    private final String text;
    private TextFormatting color;

    public StringTextComponent(String text)
    {
        this.text = text;
    }

    // Sets the colour and returns this component
    public StringTextComponent func_240699_a_(TextFormatting color)
    {
        this.color = color;
        return this;
    }

    public TextFormatting getColor()
    {
        return color;
    }

    @Override
    public String getString()
    {
        return text;
    }
}
