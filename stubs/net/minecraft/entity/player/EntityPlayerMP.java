// Stand-in for Minecraft 1.12's EntityPlayerMP: a player connected to the server (1.16 calls it ServerPlayerEntity).
package net.minecraft.entity.player;

public class EntityPlayerMP extends PlayerEntity
{
    public EntityPlayerMP(String name)
    {
        super(name);
    }
}
