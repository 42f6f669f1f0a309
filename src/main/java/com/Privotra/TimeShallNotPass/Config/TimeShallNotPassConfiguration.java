/*
 * Defines the mod's Forge configuration in two sections, both built once in the static
 * initializer. One section holds the exclusion switch, verbose logging and the excluded-player
 * list; the other holds five module switches. After the spec is built, the initializer indexes the
 * seven boolean values by key name, so callers can read or change a rule from its name alone.
 * tryUpdateConfigurationRule stores a new value and then triggers what that rule needs: a mod
 * reload for the exclusion switch, a module enable or disable for module rules, and nothing more
 * for verbose logging. The excluded-player list sits outside that index and is read and replaced
 * through its own two methods.
 */
package com.Privotra.TimeShallNotPass.Config;

import com.Privotra.TimeShallNotPass.Core.Managers.TimeShallNotPassModuleManager;
import com.Privotra.TimeShallNotPass.Core.TimeShallNotPass;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.minecraft.util.Tuple;
import net.minecraftforge.common.ForgeConfigSpec;

public final class TimeShallNotPassConfiguration
{
    /**
     * These keys name entries in the config file. The boolean ones also serve as rule-map keys and
     * command literals, so changing one renames it in all those places.
     */
    public static final String CONFIG_ALLOW_PLAYER_EXCLUSIONS = "allowPlayerExclusions";
    public static final String CONFIG_EXCLUDED_PLAYERS = "excludedPlayers";
    /**
     * Section names; values defined between a push of one of these and the next pop land in that
     * section.
     */
    private static final String CONFIG_TIME_SHALL_NOT_PASS = "TimeShallNotPass";
    private static final String CONFIG_TIME_SHALL_NOT_PASS_MODULES = "TimeShallNotPassModules";
    public static final String CONFIG_DAYLIGHT_CYCLE_MODULE = "daylightCycleModule";
    public static final String CONFIG_RANDOM_TICKS_MODULE = "randomTicksModule";
    public static final String CONFIG_TILE_ENTITY_TICKS_MODULE = "tileEntityTicksModule";
    public static final String CONFIG_FIRE_TICKS_MODULE = "fireTicksModule";
    public static final String CONFIG_WEATHER_CYCLE_MODULE = "weatherCycleModule";
    public static final String CONFIG_VERBOSE_LOGGING = "verboseLogging";

    private static final String CONFIG_TIME_SHALL_NOT_PASS_COMMENT = " Time Shall Not Pass General Config";
    private static final String CONFIG_TIME_SHALL_NOT_PASS_MODULES_COMMENT = " Time Shall Not Pass Modules Config";
    /**
     * Each description is attached by a comment call just before its define. The defaults the
     * texts quote match the define calls, so change both together.
     */
    private static final String CONFIG_ALLOW_EXCLUDED_PLAYERS_DESCRIPTION = " Determines whether players added to the exclusion list can connect to the server without causing any Time Shall Not Pass modules to toggle off. Default: [false]";
    private static final String CONFIG_EXCLUDED_PLAYERS_DESCRIPTION = " The players that can connect to the server without causing any Time Shall Not Pass modules to toggle off. Example: [\"playerName: playerUUID\"]";
    private static final String CONFIG_DISABLE_DAYLIGHT_CYCLE_DESCRIPTION = " Controls if Time Shall Not Pass will disable the daylight cycle when there are no non-excluded players connected. Default: [true]";
    private static final String CONFIG_DISABLE_RANDOM_TICKS_DESCRIPTION = " Controls if Time Shall Not Pass will disable random ticks when there are no non-excluded players connected. Default: [false]";
    private static final String CONFIG_DISABLE_FIRE_TICKS_DESCRIPTION = " Controls if Time Shall Not Pass will disable fire ticks when there are no non-excluded players connected. Default: [false]";
    private static final String CONFIG_DISABLE_WEATHER_CYCLE_DESCRIPTION = " Controls if Time Shall Not Pass will disable the weather cycle when there are no non-excluded players connected. Default: [false]";
    private static final String CONFIG_DISABLE_TILE_ENTITY_TICKS_DESCRIPTION = " Controls if Time Shall Not Pass will disable tile entity ticks when there are no non-excluded players connected. Default: [false]";
    private static final String CONFIG_VERBOSE_LOGGING_DESCRIPTION = " Tells Time Shall Not Pass if extra logging should be done in the server console and log file. This will give you a break-down of what each module is doing. Default: [false]";

    /**
     * Any value defined on this builder after build() would not belong to SPEC.
     */
    public static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    public static final ForgeConfigSpec SPEC;
    /**
     * Each ConfigValue is a live handle: get reads the current loaded value and set stores a new
     * one.
     */
    public static final ForgeConfigSpec.ConfigValue<Boolean> allowPlayerExclusions;
    public static final ForgeConfigSpec.ConfigValue<Boolean> daylightCycleModuleEnabled;
    public static final ForgeConfigSpec.ConfigValue<Boolean> randomTicksModuleEnabled;
    public static final ForgeConfigSpec.ConfigValue<Boolean> tileEntityTicksModuleEnabled;
    public static final ForgeConfigSpec.ConfigValue<Boolean> fireTicksModuleEnabled;
    public static final ForgeConfigSpec.ConfigValue<Boolean> weatherCycleModuleEnabled;
    /**
     * The validator in defineList accepts only String entries; the default is an empty list.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> excludedPlayers;
    public static final ForgeConfigSpec.ConfigValue<Boolean> verboseLogging;

    /**
     * Keys are the seven boolean rule names; excludedPlayers has no entry, so name-based lookups
     * for it return null.
     */
    private static final HashMap<String, ForgeConfigSpec.ConfigValue<Boolean>> timeShallNotPassRules = new HashMap<>();

    /**
     * Order matters: each comment call applies to the next define, and each push and pop bracket
     * the section that a define lands in.
     */
    static
    {
        BUILDER.comment(CONFIG_TIME_SHALL_NOT_PASS_COMMENT);
        BUILDER.push(CONFIG_TIME_SHALL_NOT_PASS);

        allowPlayerExclusions = BUILDER.comment(CONFIG_ALLOW_EXCLUDED_PLAYERS_DESCRIPTION)
                .define(CONFIG_ALLOW_PLAYER_EXCLUSIONS, Boolean.FALSE);
        verboseLogging = BUILDER.comment(CONFIG_VERBOSE_LOGGING_DESCRIPTION).define(CONFIG_VERBOSE_LOGGING, Boolean.FALSE);
        excludedPlayers = BUILDER.comment(CONFIG_EXCLUDED_PLAYERS_DESCRIPTION)
                .defineList(CONFIG_EXCLUDED_PLAYERS, Collections.emptyList(), o -> o instanceof String);

        BUILDER.pop();

        BUILDER.comment(CONFIG_TIME_SHALL_NOT_PASS_MODULES_COMMENT);
        BUILDER.push(CONFIG_TIME_SHALL_NOT_PASS_MODULES);

        // Daylight cycle is the only module on by default; the other four default to false.
        daylightCycleModuleEnabled = BUILDER.comment(CONFIG_DISABLE_DAYLIGHT_CYCLE_DESCRIPTION)
                .define(CONFIG_DAYLIGHT_CYCLE_MODULE, Boolean.TRUE);
        randomTicksModuleEnabled = BUILDER.comment(CONFIG_DISABLE_RANDOM_TICKS_DESCRIPTION)
                .define(CONFIG_RANDOM_TICKS_MODULE, Boolean.FALSE);
        tileEntityTicksModuleEnabled = BUILDER.comment(CONFIG_DISABLE_TILE_ENTITY_TICKS_DESCRIPTION)
                .define(CONFIG_TILE_ENTITY_TICKS_MODULE, Boolean.FALSE);
        fireTicksModuleEnabled = BUILDER.comment(CONFIG_DISABLE_FIRE_TICKS_DESCRIPTION)
                .define(CONFIG_FIRE_TICKS_MODULE, Boolean.FALSE);
        weatherCycleModuleEnabled = BUILDER.comment(CONFIG_DISABLE_WEATHER_CYCLE_DESCRIPTION)
                .define(CONFIG_WEATHER_CYCLE_MODULE, Boolean.FALSE);

        BUILDER.pop();

        // Built after both sections are closed, so SPEC contains every value defined above.
        SPEC = BUILDER.build();

        // The map holds the same handles the spec uses, so a set through the map changes the
        // spec's values.
        timeShallNotPassRules.put(CONFIG_ALLOW_PLAYER_EXCLUSIONS, allowPlayerExclusions);
        timeShallNotPassRules.put(CONFIG_VERBOSE_LOGGING, verboseLogging);
        timeShallNotPassRules.put(CONFIG_DAYLIGHT_CYCLE_MODULE, daylightCycleModuleEnabled);
        timeShallNotPassRules.put(CONFIG_RANDOM_TICKS_MODULE, randomTicksModuleEnabled);
        timeShallNotPassRules.put(CONFIG_TILE_ENTITY_TICKS_MODULE, tileEntityTicksModuleEnabled);
        timeShallNotPassRules.put(CONFIG_WEATHER_CYCLE_MODULE, weatherCycleModuleEnabled);
        timeShallNotPassRules.put(CONFIG_FIRE_TICKS_MODULE, fireTicksModuleEnabled);
    }

    /**
     * Returns a pair whose first element says whether anything changed and whose second is a
     * message for the caller. An unknown name and an unchanged value both return false with no
     * side effects; for example, setting randomTicksModule to false while it is false only builds
     * the 'already set' message.
     */
    public static Tuple<Boolean, String> tryUpdateConfigurationRule(String timeShallNotPassRuleName, boolean enableRule)
    {
        ForgeConfigSpec.ConfigValue<Boolean> timeShallNotPassRule = timeShallNotPassRules.get(timeShallNotPassRuleName);
        String configurationRuleStatusMessage;

        if(timeShallNotPassRule != null)
        {
            // get() gives a Boolean that is compared with the boxed enableRule, so equal values
            // compare by content.
            if(!timeShallNotPassRule.get().equals(enableRule))
            {
                // The value is stored before the reload or module call, so any read of this rule
                // during those calls sees the new setting.
                timeShallNotPassRule.set(enableRule);

                if(timeShallNotPassRuleName.equals(CONFIG_ALLOW_PLAYER_EXCLUSIONS))
                {
                    // Only the exclusion switch triggers a reload; the verbose logging branch does
                    // nothing beyond building its message.
                    TimeShallNotPass.SingletonInstance.reload(false);

                    configurationRuleStatusMessage = enableRule ? "Time Shall Not Pass is now excluding configured players." :
                            "Time Shall Not Pass is now not excluding any players.";

                    configurationRuleStatusMessage += " Time Shall Not Pass modules may have been toggled. Check the server console/log for more information.";
                }
                else if(timeShallNotPassRuleName.equals(CONFIG_VERBOSE_LOGGING))
                {
                    configurationRuleStatusMessage = enableRule
                            ? "Time Shall Not Pass is now including more information in the server console/log."
                            : "Time Shall Not Pass is now including less information in the server console/log.";
                }
                else
                {
                    // Any name that reaches here is one of the five module keys, since those are
                    // the only map keys besides the two handled above. The display name is fetched
                    // once for whichever message is built.
                    String moduleDisplayName = TimeShallNotPassModuleManager.getModuleDisplayName(timeShallNotPassRuleName);

                    if(enableRule)
                    {
                        TimeShallNotPassModuleManager.enableModule(timeShallNotPassRuleName);

                        configurationRuleStatusMessage = String.format("The Time Shall Not Pass %s has been enabled. Check the server console/log for more information.",
                                moduleDisplayName);
                    }
                    else
                    {
                        TimeShallNotPassModuleManager.disableModule(timeShallNotPassRuleName);

                        configurationRuleStatusMessage = String.format("The Time Shall Not Pass %s has been disabled. Check the server console/log for more information.",
                                moduleDisplayName);
                    }
                }

                return new Tuple<>(true, configurationRuleStatusMessage);
            }
            else
            {
                configurationRuleStatusMessage = String.format("The Time Shall Not Pass rule %s is already set to %s.",
                        timeShallNotPassRuleName, enableRule);
            }
        }
        else
        {
            configurationRuleStatusMessage = String.format("Could not find the given Time Shall Not Pass rule: %s",
                    timeShallNotPassRuleName);
        }

        return new Tuple<>(false, configurationRuleStatusMessage);
    }

    /**
     * Returns the text 'true' or 'false' for the current value. The name must be one of the map
     * keys, as every command literal that calls this is.
     */
    public static String queryConfigurationRule(String timeShallNotPassRuleName)
    {
        return String.valueOf(timeShallNotPassRules.get(timeShallNotPassRuleName).get());
    }

    public static void updateExcludedPlayers(List<String> uniqueIds)
    {
        // Replaces the whole stored list with the given one rather than merging into it.
        excludedPlayers.set(uniqueIds);
    }

    /**
     * A copy of the stored exclusion list; changing it changes nothing stored.
     */
    public static ArrayList<String> GetExcludedPlayersAsStringList()
    {
        // Wraps the stored List<? extends String> in a new ArrayList, giving callers a concrete,
        // mutable String list.
        return new ArrayList<>(excludedPlayers.get());
    }
}
