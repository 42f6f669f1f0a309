// Stand-in for Forge's TickEvent: posted each game tick.
package net.minecraftforge.event;

import net.minecraft.world.World;
import net.minecraftforge.eventbus.api.Event;

public class TickEvent extends Event
{
    // Posted for a world before its tile entities tick
    public static class WorldTickEvent extends TickEvent
    {
        public final World world;

        public WorldTickEvent(World world)
        {
            this.world = world;
        }
    }
}
