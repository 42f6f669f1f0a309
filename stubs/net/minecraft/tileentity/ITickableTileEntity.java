// Stand-in for Minecraft's ITickableTileEntity: a tile entity that does work each tick.
package net.minecraft.tileentity;

public interface ITickableTileEntity
{
    void func_73660_a();
}
