// Stand-in for Minecraft's PlayerEntity: a player, with the unique id an offline-mode server gives their name.
package net.minecraft.entity.player;

import net.minecraft.entity.Entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PlayerEntity extends Entity
{
    public PlayerEntity(String name)
    {
        super(name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
    }
}
