// Stand-in for Forge's FMLCommonSetupEvent: posted on the mod event bus once mods are constructed.
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;

import java.util.List;

public class FMLCommonSetupEvent extends Event
{
    private final List<Runnable> workQueue;

    // The loader runs the queued work after the event has been posted
    public FMLCommonSetupEvent(List<Runnable> workQueue)
    {
        this.workQueue = workQueue;
    }

    public void enqueueWork(Runnable work)
    {
        workQueue.add(work);
    }
}
