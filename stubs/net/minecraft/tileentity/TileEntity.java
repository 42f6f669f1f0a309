// Stand-in for Minecraft's TileEntity: a block with data of its own.
package net.minecraft.tileentity;

public abstract class TileEntity
{
}
