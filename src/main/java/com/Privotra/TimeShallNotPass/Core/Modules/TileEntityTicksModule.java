/*
 * Stops tile entities from ticking in all server worlds by emptying each world's field_175730_i
 * list and keeping it empty with a world tick handler. Toggling ON clears the lists and registers
 * this instance on the Forge event bus; toggling OFF unregisters it and refills the lists from
 * field_147482_g. initialize must run first so the server is bound; the module reads no game rule.
 */
package com.Privotra.TimeShallNotPass.Core.Modules;

import com.Privotra.TimeShallNotPass.Config.TimeShallNotPassConfiguration;
import com.Privotra.TimeShallNotPass.Core.TimeShallNotPassModule;
import com.Privotra.TimeShallNotPass.Util.LogService;

import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.server.MinecraftServer;
import net.minecraft.tileentity.ITickableTileEntity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class TileEntityTicksModule extends TimeShallNotPassModule {
    public TileEntityTicksModule() {
        moduleName = "tileEntityTicksModule";
        moduleDisplayName = "Tile Entity Ticks Module";
    }

    @Override
    public void initialize(MinecraftServer minecraftServer) {
        this.minecraftServer = minecraftServer;
        enabled = TimeShallNotPassConfiguration.tileEntityTicksModuleEnabled.get();
    }

    @Override
    public boolean toggle(ToggleStatus toggleStatus) {
        // Only a real change of status does any work; repeating the current status returns false
        // without touching the lists or the bus.
        if (toggleStatus != currentToggleStatus) {
            if (toggleStatus == ToggleStatus.ON) {
                // Clear the tick-able tile entity list of every world and register the event handler
                for (World world : minecraftServer.func_212370_w()) {
                    world.field_175730_i.clear();
                }
                // OnWorldTick is an instance method, so it receives events only while this
                // instance is registered. Because registration comes after clearing, entities
                // added later are caught by the handler.
                MinecraftForge.EVENT_BUS.register(this);
            }
            else if (toggleStatus == ToggleStatus.OFF) {
                // Unregister the event handler and re-add any tick-able tile entities
                MinecraftForge.EVENT_BUS.unregister(this);
                // On resume, every loaded tile entity that implements ITickableTileEntity is
                // re-added in every world, as the tick handler pauses them in every world;
                // collecting to a set drops duplicates from the loaded list.
                for (World world : minecraftServer.func_212370_w()) {
                    // addAll appends to whatever the list holds at this point and does not replace
                    // its contents.
                    world.field_175730_i.addAll(
                            world.field_147482_g.stream()
                                    .filter(x -> x instanceof ITickableTileEntity).collect(Collectors.toSet()));
                }
            }

            currentToggleStatus = toggleStatus;
            return true;
        }
        return false;
    }

    @Override
    public String getToggleMessage() {
        return moduleDisplayName + ": " + (currentToggleStatus == ToggleStatus.ON
                ? "All tick-able tile entities have been paused."
                : "All tick-able tile entities have been un-paused.");
    }

    /**
     * Runs for each world tick event while registered, with no phase check, so it may clear a list
     * more than once per tick. A non-empty list means entries were added since the last event, and
     * emptying it keeps them paused.
     */
    @SubscribeEvent
    public void OnWorldTick(TickEvent.WorldTickEvent event) {
        List<TileEntity> tickableTileEntities = event.world.field_175730_i;

        if (tickableTileEntities.size() > 0) {
            tickableTileEntities.clear();

            if (TimeShallNotPassConfiguration.verboseLogging.get()) {
                LogService.LogMessage(String.format("%s detected new tile entities and paused them.", moduleDisplayName));
            }
        }
    }
}
