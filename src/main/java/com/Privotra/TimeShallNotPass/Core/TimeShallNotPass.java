/*
 * Forge mod entry point that pauses game modules while any non-excluded player is online and
 * resumes them once none are. On a dedicated server only, the constructor registers the instance
 * on the event bus, a common-setup listener and the server config. The log-in and log-out handlers
 * keep a count of non-excluded players, and the modules are toggled only when the count moves
 * between 0 and 1. Server start initializes the modules and turns them on; stopping turns them off
 * and applies every pending exclusion change. reload rebuilds the count from the live player list.
 */
package com.Privotra.TimeShallNotPass.Core;

import com.Privotra.TimeShallNotPass.Command.TimeShallNotPassCommand;
import com.Privotra.TimeShallNotPass.Config.TimeShallNotPassConfiguration;
import com.Privotra.TimeShallNotPass.Core.Managers.PlayerExclusionsManager;
import com.Privotra.TimeShallNotPass.Core.Managers.TimeShallNotPassModuleManager;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ExtensionPoint;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.server.FMLServerStartingEvent;
import net.minecraftforge.fml.event.server.FMLServerStoppingEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.server.command.ConfigCommand;

import org.apache.commons.lang3.tuple.Pair;

// The value here should match an entry in the META-INF/mods.toml file

@Mod(TimeShallNotPass.MOD_ID)
public class TimeShallNotPass
{
    public static final String MOD_ID = "timeshallnotpass";
    public static final String MOD_NAME = "Time Shall Not Pass";
    /**
     * Public static handle assigned in the constructor, so it stays null until the mod is
     * constructed.
     */
    public static TimeShallNotPass SingletonInstance;

    private MinecraftServer minecraftServer;
    /**
     * Kept at zero or above by the guard in onPlayerDisconnect, and reset and recounted by reload.
     */
    private int numNonExcludedPlayersConnected = 0;

    public TimeShallNotPass() {
        SingletonInstance = this;

        // The supplied predicate returns true for every remote/side pair, so the other side is not
        // checked for this mod or its version.
        ModLoadingContext.get().registerExtensionPoint(ExtensionPoint.DISPLAYTEST, () ->
                Pair.of(() -> "OHNOES\uD83D\uDE31\uD83D\uDE31\uD83D\uDE31\uD83D\uDE31\uD83D\uDE31\uD83D\uDE31\uD83D\uDE31\uD83D\uDE31\uD83D\uDE31\uD83D\uDE31\uD83D\uDE31\uD83D\uDE31\uD83D\uDE31\uD83D\uDE31\uD83D\uDE31\uD83D\uDE31\uD83D\uDE31", (remote, isServer) -> true));

        // Register ourselves for server and other game events we are interested in
        DistExecutor.unsafeRunWhenOn(Dist.DEDICATED_SERVER, () -> () -> {
            // On any dist other than a dedicated server nothing is registered, so none of the
            // handlers below run and no config is loaded.
            MinecraftForge.EVENT_BUS.register(this);
            FMLJavaModLoadingContext.get().getModEventBus().addListener(this::onCommonSetup);
            ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, TimeShallNotPassConfiguration.SPEC, "TimeShallNotPass.toml");
        });
    }

    public void onCommonSetup(final FMLCommonSetupEvent event)
    {
        TimeShallNotPassModuleManager.onCommonSetup(event);
    }

    @SubscribeEvent
    public void onCommandRegister(final RegisterCommandsEvent event) {
        TimeShallNotPassCommand.register(event.getDispatcher());
        ConfigCommand.register(event.getDispatcher());
    }

    @SubscribeEvent
    public void onServerStarting(FMLServerStartingEvent event) {
        minecraftServer = event.getServer();
        // Modules get the server before the first toggle, which the toggle call below relies on.
        TimeShallNotPassModuleManager.initializeModules(minecraftServer);
        TimeShallNotPassModuleManager.toggleModulesOn("Server is starting.");
    }

    @SubscribeEvent
    public void onServerClosing(FMLServerStoppingEvent event) {
        // Unregistering first stops further player events from changing the count while the
        // modules shut down.
        MinecraftForge.EVENT_BUS.unregister(this);
        TimeShallNotPassModuleManager.toggleModulesOff("Server is closing.");
        // Pending changes are applied at shutdown even for players who never logged back in:
        // pending additions become excluded and pending removals are dropped.
        PlayerExclusionsManager.updateExclusionStatusForAllPlayers();
    }

    @SubscribeEvent
    public void onPlayerConnect(PlayerEvent.PlayerLoggedInEvent event) {
        String uniqueId = event.getPlayer().func_189512_bd();
        String playerName = event.getPlayer().func_200200_C_().getString();
        // Passing true applies a pending change before counting, so a player marked
        // DEFERRED_REMOVAL counts as non-excluded from this log-in on.
        if (PlayerExclusionsManager.isPlayerNotExcluded(uniqueId, playerName, true)) {
            // Only the first non-excluded player turns modules off; later ones just raise the
            // count.
            if (++numNonExcludedPlayersConnected == 1)
                TimeShallNotPassModuleManager.toggleModulesOff("A non-excluded player has come online.");
        }
    }

    @SubscribeEvent
    public void onPlayerDisconnect(PlayerEvent.PlayerLoggedOutEvent event) {
        String uniqueId = event.getPlayer().func_189512_bd();
        String playerName = event.getPlayer().func_200200_C_().getString();
        // Passing false leaves statuses unchanged on log-out, so pending changes wait for the next
        // log-in.
        if (PlayerExclusionsManager.isPlayerNotExcluded(uniqueId, playerName, false)) {
            // The guard keeps the count from going below zero if more non-excluded players leave
            // than were counted.
            if (numNonExcludedPlayersConnected > 0) {
                if (--numNonExcludedPlayersConnected == 0)
                    TimeShallNotPassModuleManager.toggleModulesOn("All non-excluded players have gone offline.");
            }
        }
    }

    public void reload(boolean isRefresh) {
        // Only players currently online who are not excluded are counted, and statuses are not
        // changed while counting.
        numNonExcludedPlayersConnected = 0;
        for (final PlayerEntity player : minecraftServer.func_184103_al().func_181057_v()) {
            String uniqueId = player.func_189512_bd();
            String playerName = player.func_200200_C_().getString();
            if (PlayerExclusionsManager.isPlayerNotExcluded(uniqueId, playerName, false))
                numNonExcludedPlayersConnected++;
        }

        // On a refresh the modules are turned on first and then off again when someone is online;
        // for example, a refresh with 2 non-excluded players online ends with modules off, and one
        // with none online ends with modules on.
        if (isRefresh)
            TimeShallNotPassModuleManager.toggleModulesOn("Time Shall Not Pass is refreshing.");
        if (numNonExcludedPlayersConnected > 0)
            TimeShallNotPassModuleManager.toggleModulesOff("Reloaded Time Shall Not Pass. There are non-excluded players online.");
        else if (!isRefresh) TimeShallNotPassModuleManager.toggleModulesOn("Reloaded Time Shall Not Pass. No non-excluded players are online.");
    }

    public boolean nonExcludedPlayersOnline() { return numNonExcludedPlayersConnected > 0; }

}
