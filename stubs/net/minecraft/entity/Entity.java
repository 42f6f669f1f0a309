// Stand-in for Minecraft's Entity: a named thing in the world with a unique id.
package net.minecraft.entity;

import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;

import java.util.UUID;

public abstract class Entity
{
    private final String name;
    private final UUID uniqueId;

    protected Entity(String name, UUID uniqueId)
    {
        this.name = name;
        this.uniqueId = uniqueId;
    }

    public UUID func_110124_au()
    {
        return uniqueId;
    }

    public String func_189512_bd()
    {
        return uniqueId.toString();
    }

    public ITextComponent func_200200_C_()
    {
        return new StringTextComponent(name);
    }

    // Minecraft 1.12's name getter
    public String func_70005_c_()
    {
        return name;
    }
}
