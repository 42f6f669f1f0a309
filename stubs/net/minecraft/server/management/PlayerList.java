// Stand-in for Minecraft's PlayerList: the players online.
package net.minecraft.server.management;

import net.minecraft.entity.player.PlayerEntity;

import java.util.ArrayList;
import java.util.List;

public class PlayerList
{
    private final List<PlayerEntity> players = new ArrayList<>();

    public List<PlayerEntity> func_181057_v()
    {
        return players;
    }

    // Null when no player of that name, in any case, is online
    public PlayerEntity func_152612_a(String name)
    {
        for (PlayerEntity player : players)
            if (player.func_70005_c_().equalsIgnoreCase(name))
                return player;
        return null;
    }
}
