// Stand-in for Minecraft's FurnaceTileEntity: a tickable tile entity; it counts the ticks it has run.
package net.minecraft.tileentity;

public class FurnaceTileEntity extends TileEntity implements ITickableTileEntity
{
    private int ticksRun;

    @Override
    public void func_73660_a()
    {
        // This stub only counts; Minecraft's furnace burns fuel and smelts here.
        ticksRun++;
    }
}
