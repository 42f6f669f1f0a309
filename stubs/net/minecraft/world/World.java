// Stand-in for Minecraft's World: its game rules and its loaded and tickable tile entities.
package net.minecraft.world;

import net.minecraft.tileentity.ITickableTileEntity;
import net.minecraft.tileentity.TileEntity;

import java.util.ArrayList;
import java.util.List;

public class World
{
    public final List<TileEntity> field_147482_g = new ArrayList<>();
    public final List<TileEntity> field_175730_i = new ArrayList<>();
    private final GameRules gameRules;

    public World(GameRules gameRules)
    {
        this.gameRules = gameRules;
    }

    public GameRules func_82736_K()
    {
        return gameRules;
    }

    // Adds a placed tile entity to the loaded list, and to the tickable list when it ticks
    public boolean func_175700_a(TileEntity tileEntity)
    {
        boolean added = field_147482_g.add(tileEntity);
        if (added && tileEntity instanceof ITickableTileEntity)
            field_175730_i.add(tileEntity);
        return added;
    }
}
