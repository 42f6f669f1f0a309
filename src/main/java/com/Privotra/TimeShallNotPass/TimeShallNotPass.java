/*
 * Pauses the daylight cycle, tile entity ticking and random ticking on a dedicated server while no
 * non-excluded player is online, and brings each back once one connects. The constructor registers
 * this instance for Forge events and the server config. Server start saves the random tick speed,
 * disables each enabled module and builds the exclusion manager. The login and logout handlers use
 * that manager to keep a count of non-excluded players, and a change of that count between 0 and 1
 * flips the modules. A per-world tick handler keeps the saved tick speed current, Refresh and
 * Reload recount players after config changes, and server stop restores each enabled module.
 */
package com.Privotra.TimeShallNotPass;

import com.Privotra.TimeShallNotPass.Command.TimeShallNotPassCommand;
import com.Privotra.TimeShallNotPass.Config.Managers.PlayerExclusionsManager;
import com.Privotra.TimeShallNotPass.Config.TimeShallNotPassConfiguration;
import com.Privotra.TimeShallNotPass.Core.ServerDaylightCycleToggler;

import java.util.stream.Collectors;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tileentity.ITickableTileEntity;
import net.minecraft.world.GameRules;
import net.minecraft.world.World;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ExtensionPoint;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.server.FMLServerStartingEvent;
import net.minecraftforge.fml.event.server.FMLServerStoppingEvent;
import net.minecraftforge.server.command.ConfigCommand;

import org.apache.commons.lang3.tuple.Pair;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import static com.Privotra.TimeShallNotPass.Config.TimeShallNotPassConfiguration.allowPlayerExclusions;
import static com.Privotra.TimeShallNotPass.Config.TimeShallNotPassConfiguration.daylightCycleModuleEnabled;
import static com.Privotra.TimeShallNotPass.Config.TimeShallNotPassConfiguration.randomTicksModuleEnabled;
import static com.Privotra.TimeShallNotPass.Config.TimeShallNotPassConfiguration.tileEntityTicksModuleEnabled;

public class TimeShallNotPass
{
    public static final String MOD_ID = "timeshallnotpass";

    /**
     * Shared by every handler; it is assigned in the constructor, so it is set before any event
     * arrives.
     */
    private static Logger logger;
    private static ServerDaylightCycleToggler serverDaylightCycleToggler;
    /**
     * Stays null until OnServerStarting builds it from the loaded config, so the login, logout,
     * Refresh and Reload paths depend on the server having started.
     */
    public static PlayerExclusionsManager playerExclusionsManager;
    private MinecraftServer minecraftServer;
    /**
     * Number of online players that the exclusion manager reports as not excluded. Only a change
     * between 0 and 1 disables or restores the modules.
     */
    private int numNonExcludedPlayersConnected = 0;
    public static TimeShallNotPass SingletonInstance;
    /**
     * Random tick speed to put back when random ticks are restored. It is saved at start, updated
     * by OnWorldTick, and copied from currentRandomTickSpeed before disabling on the last logout.
     */
    private int serverRandomTickSpeed = 0;
    /**
     * Last value of the game rule read in OnWorldTick, for the world that ticked most recently.
     */
    private int currentRandomTickSpeed = 0;
    /**
     * True while the mod itself has set the random tick speed to 0. The tick handler then ignores
     * the 0 it reads, and restore paths check this flag.
     */
    private boolean randomTicksDisabled = false;
    /**
     * True while field_175730_i has been cleared by this class. Restore paths check it so they
     * refill only a list that was emptied.
     */
    private boolean tileEntityTicksDisabled = false;

    public TimeShallNotPass() {
        SingletonInstance = this;
        logger = LogManager.getLogger();
        // The second element of the pair returns true for any remote version and side, so this
        // display test never rejects a peer. Only the presence of the first supplier matters here.
        ModLoadingContext.get().registerExtensionPoint(ExtensionPoint.DISPLAYTEST, () -> Pair.of(() -> "OHNOES\uD83D\uDE31\uD83D\uDE31\uD83D\uDE31\uD83D\uDE31\uD83D\uDE31\uD83D\uDE31\uD83D\uDE31\uD83D\uDE31\uD83D\uDE31\uD83D\uDE31\uD83D\uDE31\uD83D\uDE31\uD83D\uDE31\uD83D\uDE31\uD83D\uDE31\uD83D\uDE31\uD83D\uDE31", (remote, isServer)-> true));
        // The event handlers and the SERVER config are registered only on a dedicated server, so
        // on any other side none of the methods below are called.
        DistExecutor.unsafeRunWhenOn(Dist.DEDICATED_SERVER,
                () -> () -> {
                    MinecraftForge.EVENT_BUS.register(this);
                    ModLoadingContext.get().registerConfig(net.minecraftforge.fml.config.ModConfig.Type.SERVER, TimeShallNotPassConfiguration.SPEC, "TimeShallNotPass.toml");
                });
    }

    @SubscribeEvent
    public void OnCommandRegister(final RegisterCommandsEvent event) {
        TimeShallNotPassCommand.register(event.getDispatcher());
        ConfigCommand.register(event.getDispatcher());
    }

    @SubscribeEvent
    public void OnServerStarting(final FMLServerStartingEvent event) {
        minecraftServer = event.getServer();
        // Stores the game rule value present at startup before anything is disabled, so the
        // restore paths have a non-zero value to set back.
        serverRandomTickSpeed = minecraftServer.func_200252_aR().func_223585_a(GameRules.field_223610_m).func_223560_a();
        serverDaylightCycleToggler = new ServerDaylightCycleToggler(minecraftServer);
        // Initial toggle of game rules.
        if(daylightCycleModuleEnabled.get() && serverDaylightCycleToggler.TryToggleDaylightCycle(false)) {
            LogToggleStatus("Disabling daylight cycle until a non-excluded player connects");
        }

        if(tileEntityTicksModuleEnabled.get()) {
            // Only the world returned by func_241755_D_() is cleared here. OnWorldTick clears
            // whichever world is ticking while the count is 0.
            minecraftServer.func_241755_D_().field_175730_i.clear();
            logger.info("Disabling tile entity ticks until a non-excluded player connects.");
            tileEntityTicksDisabled = true;
        }

        if(randomTicksModuleEnabled.get() && serverDaylightCycleToggler.TrySetRandomTickSpeed(0)) {
            logger.info(String.format("Disabling random ticks until a non-excluded player connects.  Setting random tick speed to: %d", 0));
            randomTicksDisabled = true;
        }

        // The config has loaded.  Initialize our configuration field dependent static members.
        playerExclusionsManager = new PlayerExclusionsManager(TimeShallNotPassConfiguration.GetExcludedPlayersAsStringList(), allowPlayerExclusions.get());
    }

    @SubscribeEvent
    public void OnServerClosing(final FMLServerStoppingEvent event) {
        // Unregistering first stops the tick and login handlers from running while the restore
        // steps below change the game rules.
        MinecraftForge.EVENT_BUS.unregister(this);
        if(daylightCycleModuleEnabled.get() && serverDaylightCycleToggler.TryToggleDaylightCycle(false)) {
            LogToggleStatus("Server is closing..");
        }

        if(tileEntityTicksModuleEnabled.get()) {
            for(World world : minecraftServer.func_212370_w()) {
                // Refills field_175730_i with every ITickableTileEntity entry of field_147482_g,
                // in every world.
                world.field_175730_i.addAll(world.field_147482_g.stream().filter(x -> x instanceof ITickableTileEntity).collect(Collectors.toSet()));
            }
            logger.info("Server is closing... Restoring tile entity ticks.");
            tileEntityTicksDisabled = false;
        }

        if(randomTicksModuleEnabled.get() && serverDaylightCycleToggler.TrySetRandomTickSpeed(serverRandomTickSpeed)) {
            logger.info(String.format("Server is closing... Restoring random tick speed to: %d", serverRandomTickSpeed));
        }
    }

    // Tracks changes to the random tick speed game rule and keeps tile entity ticks cleared while no non-excluded players are online.
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void OnWorldTick(TickEvent.WorldTickEvent event) {
        // Runs at highest priority on each world tick, so the value is read before other handlers
        // of this event run.
        currentRandomTickSpeed = event.world.func_82736_K().func_223592_c(GameRules.field_223610_m);
        // Detects an edit made while the mod holds the speed at 0. For example, with 3 saved and
        // the rule reading 0, nothing changes; if the rule is then set to 5, the flag is true, 5
        // becomes the saved speed and it is logged. While not disabled, every reading is adopted
        // without logging.
        boolean tickSpeedChanged = randomTicksDisabled && currentRandomTickSpeed != 0 && currentRandomTickSpeed != serverRandomTickSpeed;
        if (tickSpeedChanged || !randomTicksDisabled) {
            serverRandomTickSpeed = currentRandomTickSpeed;
            if (tickSpeedChanged) {
                logger.info(String.format("server tick speed updating to: %d", currentRandomTickSpeed));
            }
        }

        // Clearing on every tick while no counted player is online keeps the list empty even if
        // entries are added to it between ticks.
        if(tileEntityTicksModuleEnabled.get() && numNonExcludedPlayersConnected == 0) {
            event.world.field_175730_i.clear();
            tileEntityTicksDisabled = true;
        }
    }

    @SubscribeEvent
    public void OnPlayerConnect(PlayerEvent.PlayerLoggedInEvent event) {
        String uniqueId = event.getPlayer().func_189512_bd();
        // Exclusions are updated for this player before the exclusion check, so the check sees the
        // result of that update.
        playerExclusionsManager.UpdateExclusions(uniqueId);
        // Excluded players never increment the count. The pre-increment makes only the first
        // non-excluded player, who takes the count from 0 to 1, trigger the restores.
        if(playerExclusionsManager.IsPlayerNotExcluded(uniqueId) && ++numNonExcludedPlayersConnected == 1) {
            if (daylightCycleModuleEnabled.get() && serverDaylightCycleToggler.TryToggleDaylightCycle(true)) {
                LogToggleStatus("A non-excluded player has come online");
            }

            if (tileEntityTicksModuleEnabled.get()) {
                for(World world : minecraftServer.func_212370_w()) {
                    world.field_175730_i.addAll(world.field_147482_g.stream().filter(x -> x instanceof ITickableTileEntity).collect(Collectors.toSet()));
                }
                logger.info("A non-excluded player has come online. Restoring tile entity ticks.");
                tileEntityTicksDisabled = false;
            }

            if (randomTicksModuleEnabled.get() && serverDaylightCycleToggler.TrySetRandomTickSpeed(serverRandomTickSpeed)) {
                logger.info(String.format("A non-excluded player has come online. Restoring random tick speed to: %d", serverRandomTickSpeed));
                // The flag is cleared only when the set succeeds, so a failed restore leaves
                // random ticks marked as disabled.
                randomTicksDisabled = false;
            }
        }
    }

    @SubscribeEvent
    public void OnPlayerDisconnect(PlayerEvent.PlayerLoggedOutEvent event) {
        String uniqueId = event.getPlayer().func_189512_bd();
        // The count is decremented only if it is above 0, so it cannot go negative. The block runs
        // only when the last counted player leaves and the count reaches 0.
        if(playerExclusionsManager.IsPlayerNotExcluded(uniqueId) && numNonExcludedPlayersConnected > 0 && --numNonExcludedPlayersConnected == 0) {
            if (daylightCycleModuleEnabled.get() && serverDaylightCycleToggler.TryToggleDaylightCycle(false)) {
                LogToggleStatus("All non-excluded players have gone offline");
            }

            if (tileEntityTicksModuleEnabled.get()) {
                minecraftServer.func_241755_D_().field_175730_i.clear();
                logger.info("All non-excluded players have gone offline.  Disabling all tile entity ticks.");
                tileEntityTicksDisabled = true;
            }

            if (randomTicksModuleEnabled.get()) {
                // Saves the speed last read by OnWorldTick, which includes any edit made while
                // players were online, before it is overwritten with 0.
                serverRandomTickSpeed = currentRandomTickSpeed;
                if(serverDaylightCycleToggler.TrySetRandomTickSpeed(0)) {
                    logger.info("All non-excluded players have gone offline.  Disabling random tick speed.");
                    randomTicksDisabled = true;
                }
            }
        }
    }

    /**
     * Restores all three effects (tile entity ticks only while they are disabled, so none is added
     * twice), resets the flags, then recomputes from the recounted players so the final state
     * matches the current config and population.
     */
    public void Refresh() {
        // Recounted from the live player list, so the count matches the exclusion manager as it is
        // now.
        numNonExcludedPlayersConnected = 0;
        for(PlayerEntity player : minecraftServer.func_184103_al().func_181057_v()) {
            if(playerExclusionsManager.IsPlayerNotExcluded(player.func_189512_bd())) {
                ++numNonExcludedPlayersConnected;
            }
        }

        // The restores here do not check whether each module is enabled, so every effect starts
        // from its normal state before ReloadStatus applies the config.
        serverDaylightCycleToggler.TryToggleDaylightCycle(true);
        if(tileEntityTicksDisabled) {
            for(World world : minecraftServer.func_212370_w()) {
                world.field_175730_i.addAll(world.field_147482_g.stream().filter(x -> x instanceof ITickableTileEntity).collect(Collectors.toSet()));
            }
        }
        serverDaylightCycleToggler.TrySetRandomTickSpeed(serverRandomTickSpeed);
        tileEntityTicksDisabled = false;
        randomTicksDisabled = false;

        ReloadStatus();
    }

    /**
     * Unlike Refresh, nothing is restored first: ReloadStatus works from the current flags and
     * only changes what differs.
     */
    public void Reload() {
        numNonExcludedPlayersConnected = 0;
        for(PlayerEntity player : minecraftServer.func_184103_al().func_181057_v()) {
            if(playerExclusionsManager.IsPlayerNotExcluded(player.func_189512_bd())) {
                ++numNonExcludedPlayersConnected;
            }
        }

        ReloadStatus();
    }

    private void ReloadStatus() {
        boolean statusChange = false;
        // With any counted player online, the daylight cycle is switched on even if its module is
        // disabled, and the other two effects are restored if their flags are set.
        if(numNonExcludedPlayersConnected > 0) {
            if(serverDaylightCycleToggler.TryToggleDaylightCycle(true)) {
                LogToggleStatus("Reloaded status... There are non-excluded players online");
                statusChange = true;
            }

            if(tileEntityTicksDisabled) {
                for(World world : minecraftServer.func_212370_w()) {
                    world.field_175730_i.addAll(world.field_147482_g.stream().filter(x -> x instanceof ITickableTileEntity).collect(Collectors.toSet()));
                }
                logger.info("Reloaded status... There are non-excluded players online.  Restoring all tile entity ticks.");
                tileEntityTicksDisabled = false;
                statusChange = true;
            }

            if(randomTicksDisabled) {
                if(serverDaylightCycleToggler.TrySetRandomTickSpeed(serverRandomTickSpeed)) {
                    logger.info(String.format("Reloaded status... There are non-excluded players online. Setting random tick speed to: %d", serverRandomTickSpeed));
                    statusChange = true;
                }

                // Cleared whether or not the set succeeded, so a failed restore is not retried on
                // a later reload.
                randomTicksDisabled = false;
            }
        }
        else {
            // With no counted player online, each effect is matched to its module setting: an
            // enabled module that is not yet applied is applied, and a disabled module whose
            // effect is still applied is undone.
            boolean handleDaylightCycle = daylightCycleModuleEnabled.get();
            if(handleDaylightCycle) {
                if (serverDaylightCycleToggler.TryToggleDaylightCycle(false)) {
                    LogToggleStatus("Reloaded status... no non-excluded players are online");
                    statusChange = true;
                }
            }
            else if(!serverDaylightCycleToggler.GetDoDaylightCycle() && serverDaylightCycleToggler.TryToggleDaylightCycle(true)) { // Need to re enable the daylight cycle.
                LogToggleStatus("Reloaded status... Time Shall Not Pass! is no longer disabling the daylight cycle");
                statusChange = true;
            }

            boolean handleTileEntityTicks = tileEntityTicksModuleEnabled.get();
            if(handleTileEntityTicks && !tileEntityTicksDisabled) {
                minecraftServer.func_241755_D_().field_175730_i.clear();
                logger.info("Reloaded status... no non-excluded players are online. Disabling all tile entity ticks.");
                tileEntityTicksDisabled = true;
                statusChange = true;
            }
            else if(!handleTileEntityTicks && tileEntityTicksDisabled) {
                // The flag is cleared before the refill, so it reads false even while the lists
                // are being restored.
                tileEntityTicksDisabled = false;
                for(World world : minecraftServer.func_212370_w()) {
                    world.field_175730_i.addAll(world.field_147482_g.stream().filter(x -> x instanceof ITickableTileEntity).collect(Collectors.toSet()));
                }
                logger.info("Reloaded status...  Time Shall Not Pass! is no longer disabling tile entity ticks.  Restoring all tile entity ticks.");
                statusChange = true;
            }

            boolean handleRandomTicks = randomTicksModuleEnabled.get();
            if(handleRandomTicks && !randomTicksDisabled) {
                if(serverDaylightCycleToggler.TrySetRandomTickSpeed(0)) {
                    randomTicksDisabled = true;
                    logger.info("Reloaded status... no non-excluded players are online. Disabling random ticks.");
                    statusChange = true;
                }
            }
            else if(!handleRandomTicks && randomTicksDisabled) {
                randomTicksDisabled = false;
                if(serverDaylightCycleToggler.TrySetRandomTickSpeed(serverRandomTickSpeed)) {
                    logger.info(String.format("Reloaded status... Time Shall Not Pass! is no longer disabling random ticks. Setting random tick speed to: %d", serverRandomTickSpeed));
                    statusChange = true;
                }
            }
        }

        // Each applied change sets statusChange, so this message appears only when no branch
        // changed anything.
        if(!statusChange) {
            logger.info("Reloaded status... no updates needed.");
        }
    }

    private void LogToggleStatus(String toggleMessage) {
        // Reads the rule back from the toggler rather than using the requested value. For example,
        // "Server is closing.." becomes "Server is closing... Game rule doDaylightCycle has been
        // updated to false."
        logger.info(String.format("%s. Game rule %s has been updated to %s.", toggleMessage, "doDaylightCycle", serverDaylightCycleToggler.GetDoDaylightCycle()));
    }
}
