// Stand-in for Minecraft's MinecraftServer: its player list, its game rules and its worlds, the
// overworld and the nether.
package net.minecraft.server;

import net.minecraft.server.management.PlayerList;
import net.minecraft.world.GameRules;
import net.minecraft.world.World;

import java.util.Arrays;

public class MinecraftServer
{
    private final PlayerList playerList = new PlayerList();
    private final GameRules gameRules = new GameRules();
    private final World overworld = new World(gameRules);
    protected final World nether = new World(gameRules);

    public PlayerList func_184103_al()
    {
        return playerList;
    }

    public World func_241755_D_()
    {
        return overworld;
    }

    // Every world of the server, the overworld first
    public Iterable<World> func_212370_w()
    {
        // This stub has only two worlds; Minecraft's server also has the End.
        return Arrays.asList(overworld, nether);
    }

    // Every world shares the server's game rules
    public GameRules func_200252_aR()
    {
        return gameRules;
    }
}
