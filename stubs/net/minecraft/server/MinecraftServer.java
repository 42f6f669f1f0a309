// Stand-in for Minecraft's MinecraftServer: its player list and its overworld.
package net.minecraft.server;

import net.minecraft.server.management.PlayerList;
import net.minecraft.world.GameRules;
import net.minecraft.world.World;

public class MinecraftServer
{
    private final PlayerList playerList = new PlayerList();
    private final World overworld = new World();

    public PlayerList func_184103_al()
    {
        return playerList;
    }

    public World func_241755_D_()
    {
        return overworld;
    }

    // The game rules are the overworld's
    public GameRules func_200252_aR()
    {
        return overworld.func_82736_K();
    }
}
