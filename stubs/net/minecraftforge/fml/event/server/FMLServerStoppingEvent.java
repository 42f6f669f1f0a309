// Stand-in for Forge's FMLServerStoppingEvent: posted when the server begins to stop.
package net.minecraftforge.fml.event.server;

import net.minecraftforge.eventbus.api.Event;

public class FMLServerStoppingEvent extends Event
{
}
