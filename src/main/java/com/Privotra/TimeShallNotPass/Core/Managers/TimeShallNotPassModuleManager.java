/*
 * Holds the five modules in a registry keyed by name and drives them either as a group or one at a
 * time. The static block builds each module once, when the class is first used. initializeModules
 * must then run with the server before any toggle, enable or disable call, since each module binds
 * its server and rule there. Group toggles touch only enabled modules and log which ones changed
 * state, while enableModule and disableModule act on a single module looked up by name.
 * onCommonSetup hooks the game rule change callbacks so that modules tracking a game rule hear of
 * each change to it.
 */
package com.Privotra.TimeShallNotPass.Core.Managers;

import com.Privotra.TimeShallNotPass.Config.TimeShallNotPassConfiguration;
import com.Privotra.TimeShallNotPass.Core.Modules.DaylightCycleModule;
import com.Privotra.TimeShallNotPass.Core.Modules.FireTicksModule;
import com.Privotra.TimeShallNotPass.Core.Modules.RandomTicksModule;
import com.Privotra.TimeShallNotPass.Core.Modules.TileEntityTicksModule;
import com.Privotra.TimeShallNotPass.Core.Modules.WeatherCycleModule;
import com.Privotra.TimeShallNotPass.Core.TimeShallNotPass;
import com.Privotra.TimeShallNotPass.Core.TimeShallNotPassGameRuleModule;
import com.Privotra.TimeShallNotPass.Core.TimeShallNotPassModule;
import com.Privotra.TimeShallNotPass.Util.Helpers;
import com.Privotra.TimeShallNotPass.Util.LogService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.GameRules;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;

public final class TimeShallNotPassModuleManager {
    /**
     * Typed references to the same instances stored in modules, kept so that initializeModules can
     * call each one directly.
     */
    private static final DaylightCycleModule daylightCycleModule;
    private static final RandomTicksModule randomTicksModule;
    private static final TileEntityTicksModule tileEntityTicksModule;
    private static final FireTicksModule fireTicksModule;
    private static final WeatherCycleModule weatherCycleModule;

    /**
     * Keyed by each module's getModuleName. The five names are distinct, so no entry overwrites
     * another. A HashMap has no fixed iteration order, so group toggles and their log lines visit
     * modules in no set order.
     */
    private static final HashMap<String, TimeShallNotPassModule> modules = new HashMap<>();

    static {
        daylightCycleModule = new DaylightCycleModule();
        randomTicksModule = new RandomTicksModule();
        tileEntityTicksModule = new TileEntityTicksModule();
        fireTicksModule = new FireTicksModule();
        weatherCycleModule = new WeatherCycleModule();

        modules.put(daylightCycleModule.getModuleName(), daylightCycleModule);
        modules.put(randomTicksModule.getModuleName(), randomTicksModule);
        modules.put(tileEntityTicksModule.getModuleName(), tileEntityTicksModule);
        modules.put(fireTicksModule.getModuleName(), fireTicksModule);
        modules.put(weatherCycleModule.getModuleName(), weatherCycleModule);
    }

    /**
     * Binds every module, disabled ones included, to the running server and reads its enabled flag
     * from configuration. This is why a module enabled later by name already has its server and
     * rule.
     */
    public static void initializeModules(MinecraftServer minecraftServer) {
        daylightCycleModule.initialize(minecraftServer);
        randomTicksModule.initialize(minecraftServer);
        tileEntityTicksModule.initialize(minecraftServer);
        fireTicksModule.initialize(minecraftServer);
        weatherCycleModule.initialize(minecraftServer);
    }

    /**
     * Asks each enabled module to switch to toggleStatus and keeps only those whose toggle returns
     * true. Modules already in that state, or that fail to switch, are left out of the report. One
     * summary line is logged, prefixed by logMessage; with ON and two changed modules it ends in
     * toggled on: followed by both display names joined by a comma.
     */
    private static void toggleModules(TimeShallNotPassModule.ToggleStatus toggleStatus, String logMessage) {
        ArrayList<TimeShallNotPassModule> toggledModules = new ArrayList<>();

        for (TimeShallNotPassModule module : modules.values()) {
            // isEnabled is checked first, so toggle is never called on a disabled module.
            if (module.isEnabled() && module.toggle(toggleStatus)) {
                toggledModules.add(module);
            }
        }

        // The enum constant in lower case, for example ON becomes on, for the log text.
        String toggleStatusString = toggleStatus.toString().toLowerCase();
        if (toggledModules.size() > 0) {
            LogService.LogMessage(String.format("%s The following Time Shall Not Pass modules have been toggled %s: %s",
                    logMessage, toggleStatusString, toggledModules.stream()
                            .map(TimeShallNotPassModule::getModuleDisplayName)
                            .collect(Collectors.joining(", "))));

            // With verbose logging, each changed module also logs its own message, which describes
            // its state after the toggle.
            if (TimeShallNotPassConfiguration.verboseLogging.get()) {
                toggledModules.stream().map(TimeShallNotPassModule::getToggleMessage).forEach(LogService::LogMessage);
            }
        }
        else {
            // Logged even when nothing changed, so every call leaves one summary line.
            LogService.LogMessage(String.format("%s No Time Shall Not Pass modules have been toggled %s", logMessage, toggleStatusString));
        }
    }

    public static void toggleModulesOn(String logMessage) {
        toggleModules(TimeShallNotPassModule.ToggleStatus.ON, logMessage);
    }

    public static void toggleModulesOff(String logMessage) {
        toggleModules(TimeShallNotPassModule.ToggleStatus.OFF, logMessage);
    }

    /**
     * Unknown names are ignored silently. Nothing is logged when enable returns false; for the
     * random ticks module that happens when it was already enabled or was enabled but not switched
     * on. An IllegalStateException thrown by a module's enable passes through to the caller.
     */
    public static void enableModule(String moduleName) {
        TimeShallNotPassModule module = modules.get(moduleName);
        // Enabling toggles the module on at once only when no non-excluded players are online;
        // otherwise it is enabled but stays off.
        if (module != null && module.enable(!TimeShallNotPass.SingletonInstance.nonExcludedPlayersOnline())) {
            LogService.LogMessage(String.format("The Time Shall Not Pass %s has been enabled and toggled on.",
                    module.getModuleDisplayName()));

            if (TimeShallNotPassConfiguration.verboseLogging.get()) {
                LogService.LogMessage(module.getToggleMessage());
            }
        }
    }

    /**
     * Unknown names are ignored, and the message is logged only when the module's disable returns
     * true.
     */
    public static void disableModule(String moduleName) {
        TimeShallNotPassModule module = modules.get(moduleName);
        if (module != null && module.disable()) {
            LogService.LogMessage(String.format("The Time Shall Not Pass %s has been disabled and toggled off.",
                    module.getModuleDisplayName()));

            if (TimeShallNotPassConfiguration.verboseLogging.get()) {
                LogService.LogMessage(module.getToggleMessage());
            }
        }
    }

    /**
     * Falls back to the given name when no module is registered under it, so callers always get
     * something to print.
     */
    public static String getModuleDisplayName(String moduleName) {
        TimeShallNotPassModule module = modules.get(moduleName);
        return module != null ? module.getModuleDisplayName() : moduleName;
    }

    // Wraps each module's game rule change callback so the module is notified when its game rule changes
    @SuppressWarnings("unchecked")
    public static void onCommonSetup(final FMLCommonSetupEvent event) {
        // The field is read and written by reflection on each rule type. If it cannot be found, no
        // callback is wrapped and no module is told of rule changes.
        final Field callbackField = Helpers.getField(GameRules.RuleType.class, "field_223584_c", true);
        if (callbackField != null) {
            // The wrapping is deferred through enqueueWork rather than done directly in the event
            // handler.
            event.enqueueWork(() -> {
                GameRules.func_223590_a(new GameRules.IRuleEntryVisitor() {
                    @Override
                    public <T extends GameRules.RuleValue<T>> void func_223481_a(GameRules.RuleKey<T> key, GameRules.RuleType<T> ruleType) {
                        // Matching is by reference, so only a module whose gameRuleKey is the very
                        // key being visited is picked, and at most the first such module is
                        // wrapped for each rule.
                        Optional gameRuleModuleOptional  = modules.values().stream()
                                .filter(x -> x instanceof TimeShallNotPassGameRuleModule && ((TimeShallNotPassGameRuleModule)x).gameRuleKey == key)
                                .findFirst();

                        if (gameRuleModuleOptional.isPresent()) {
                            TimeShallNotPassGameRuleModule gameRuleModule = (TimeShallNotPassGameRuleModule) gameRuleModuleOptional.get();
                            // Reads the current callback from this rule type; if this yields null,
                            // the rule is left as it is.
                            BiConsumer callback = Helpers.tryCast(Helpers.getFieldValue(callbackField, ruleType), BiConsumer.class);
                            if (callback != null) {
                                // Replaces the callback on the shared rule type, so it fires for
                                // every change of that rule, including the module's own changes.
                                // The existing callback is captured so the vanilla behaviour still
                                // runs first, then the module is notified.
                                Helpers.setField(callbackField, ruleType, (BiConsumer<MinecraftServer, GameRules.RuleValue>) (minecraftServer, ruleValue) -> {
                                    callback.accept(minecraftServer, ruleValue);
                                    gameRuleModule.onGameRuleChanged();
                                });
                            }
                        }
                    }
                });
            });
        }
    }
}
