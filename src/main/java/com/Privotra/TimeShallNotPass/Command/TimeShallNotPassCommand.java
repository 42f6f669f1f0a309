/*
 * Builds and registers the timeshallnotpass command tree and routes each matched branch to the
 * configuration, the exclusion manager or the mod instance. Only sources that pass the requires
 * check with 4 reach any branch. Exclusion branches go through executeExclusionsCommand, which
 * maps the action and sub-action to one manager operation. They then go through
 * executeExclusionOperation, which applies that operation and reloads the mod only for the
 * immediate kinds. Rule branches either read a boolean rule or ask the configuration to change it,
 * and refresh reloads the mod directly. Every handler returns 0 on success and -1 on failure, and
 * sends its text back to the source.
 */
package com.Privotra.TimeShallNotPass.Command;

import static com.Privotra.TimeShallNotPass.Config.TimeShallNotPassConfiguration.CONFIG_ALLOW_PLAYER_EXCLUSIONS;
import static com.Privotra.TimeShallNotPass.Config.TimeShallNotPassConfiguration.CONFIG_DAYLIGHT_CYCLE_MODULE;
import static com.Privotra.TimeShallNotPass.Config.TimeShallNotPassConfiguration.CONFIG_FIRE_TICKS_MODULE;
import static com.Privotra.TimeShallNotPass.Config.TimeShallNotPassConfiguration.CONFIG_RANDOM_TICKS_MODULE;
import static com.Privotra.TimeShallNotPass.Config.TimeShallNotPassConfiguration.CONFIG_TILE_ENTITY_TICKS_MODULE;
import static com.Privotra.TimeShallNotPass.Config.TimeShallNotPassConfiguration.CONFIG_VERBOSE_LOGGING;
import static com.Privotra.TimeShallNotPass.Config.TimeShallNotPassConfiguration.CONFIG_WEATHER_CYCLE_MODULE;

import com.Privotra.TimeShallNotPass.Config.TimeShallNotPassConfiguration;
import com.Privotra.TimeShallNotPass.Core.Managers.PlayerExclusionsManager;
import com.Privotra.TimeShallNotPass.Core.TimeShallNotPass;
import com.Privotra.TimeShallNotPass.Util.LogService;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.command.CommandSource;
import net.minecraft.command.Commands;
import net.minecraft.command.arguments.EntityArgument;
import net.minecraft.entity.Entity;
import net.minecraft.util.Tuple;
import net.minecraft.util.text.StringTextComponent;

public class TimeShallNotPassCommand
{
    /**
     * Chooses whether an add or remove also reloads the mod at once; a bare player argument and
     * the reload literal both give RELOAD, and only the defer literal gives DEFER.
     */
    private enum ExclusionSubAction
    {
        //Applies the exclusion change and reloads the mod right away.
        RELOAD,

        //Applies the exclusion change without reloading the mod now.
        DEFER
    }

    /**
     * Which way the exclusion list changes; combined with ExclusionSubAction it picks one of four
     * manager operations.
     */
    private enum ExclusionsAction
    {
        ADD,
        REMOVE
    }

    /**
     * Builds the whole tree in one chained expression. Each rule literal runs a query when given
     * alone and an update when followed by a boolean. The boolean argument node reuses the rule
     * name, so getBool must read it by that same name. For example, 'timeshallnotpass
     * fireTicksModule true' reaches updateConfigurationRule with true.
     */
    public static void register(CommandDispatcher<CommandSource> dispatcher)
    {
        // The defer and reload literals hang off the player argument, not off add or remove, so
        // 'excludedPlayers add <player> defer' runs the DEFER_ADDITION path and 'excludedPlayers
        // add <player>' runs the same path as the reload literal.
        LiteralArgumentBuilder<CommandSource> timeshallnotpassCommand = Commands.func_197057_a("timeshallnotpass").requires((commandSource) -> commandSource.func_197034_c(4))
                .then(Commands.func_197057_a("excludedPlayers")
                        .executes((command) -> queryExclusions(command.getSource()))
                        .then(Commands.func_197057_a("add")
                                .then(Commands.func_197056_a("player", EntityArgument.func_197096_c())
                                        .executes((command) -> executeExclusionsCommand(command.getSource(), EntityArgument.func_197088_a(command, "player"), ExclusionsAction.ADD, ExclusionSubAction.RELOAD))
                                        .then(Commands.func_197057_a("reload")
                                                .executes((command) -> executeExclusionsCommand(command.getSource(), EntityArgument.func_197088_a(command, "player"), ExclusionsAction.ADD, ExclusionSubAction.RELOAD)))
                                .then(Commands.func_197057_a("defer")
                                        .executes((command) -> executeExclusionsCommand(command.getSource(), EntityArgument.func_197088_a(command, "player"), ExclusionsAction.ADD, ExclusionSubAction.DEFER)))))
                        .then(Commands.func_197057_a("remove")
                                .then(Commands.func_197056_a("player", EntityArgument.func_197096_c())
                                        .executes((command) -> executeExclusionsCommand(command.getSource(), EntityArgument.func_197088_a(command, "player"), ExclusionsAction.REMOVE, ExclusionSubAction.RELOAD))
                                        .then(Commands.func_197057_a("reload")
                                                .executes((command) -> executeExclusionsCommand(command.getSource(), EntityArgument.func_197088_a(command, "player"), ExclusionsAction.REMOVE, ExclusionSubAction.RELOAD)))
                                .then(Commands.func_197057_a("defer")
                                        .executes((command) -> executeExclusionsCommand(command.getSource(), EntityArgument.func_197088_a(command, "player"), ExclusionsAction.REMOVE, ExclusionSubAction.DEFER))))))
                .then(Commands.func_197057_a(CONFIG_ALLOW_PLAYER_EXCLUSIONS)
                        .executes((command) -> queryConfigurationRule(command.getSource(), CONFIG_ALLOW_PLAYER_EXCLUSIONS))
                        .then(Commands.func_197056_a(CONFIG_ALLOW_PLAYER_EXCLUSIONS, BoolArgumentType.bool())
                                .executes((command) -> updateConfigurationRule(command.getSource(), CONFIG_ALLOW_PLAYER_EXCLUSIONS, BoolArgumentType.getBool(command, CONFIG_ALLOW_PLAYER_EXCLUSIONS)))))
                .then(Commands.func_197057_a(CONFIG_DAYLIGHT_CYCLE_MODULE)
                        .executes((command) -> queryConfigurationRule(command.getSource(), CONFIG_DAYLIGHT_CYCLE_MODULE))
                        .then(Commands.func_197056_a(CONFIG_DAYLIGHT_CYCLE_MODULE, BoolArgumentType.bool())
                                .executes((command) -> updateConfigurationRule(command.getSource(), CONFIG_DAYLIGHT_CYCLE_MODULE, BoolArgumentType.getBool(command, CONFIG_DAYLIGHT_CYCLE_MODULE)))))
                .then(Commands.func_197057_a(CONFIG_RANDOM_TICKS_MODULE)
                        .executes((command) -> queryConfigurationRule(command.getSource(), CONFIG_RANDOM_TICKS_MODULE))
                        .then(Commands.func_197056_a(CONFIG_RANDOM_TICKS_MODULE, BoolArgumentType.bool())
                                .executes((command) -> updateConfigurationRule(command.getSource(), CONFIG_RANDOM_TICKS_MODULE, BoolArgumentType.getBool(command, CONFIG_RANDOM_TICKS_MODULE)))))
                .then(Commands.func_197057_a(CONFIG_TILE_ENTITY_TICKS_MODULE)
                        .executes((command) -> queryConfigurationRule(command.getSource(), CONFIG_TILE_ENTITY_TICKS_MODULE))
                        .then(Commands.func_197056_a(CONFIG_TILE_ENTITY_TICKS_MODULE, BoolArgumentType.bool())
                                .executes((command) -> updateConfigurationRule(command.getSource(), CONFIG_TILE_ENTITY_TICKS_MODULE, BoolArgumentType.getBool(command, CONFIG_TILE_ENTITY_TICKS_MODULE)))))
                .then(Commands.func_197057_a(CONFIG_WEATHER_CYCLE_MODULE)
                        .executes((command) -> queryConfigurationRule(command.getSource(), CONFIG_WEATHER_CYCLE_MODULE))
                        .then(Commands.func_197056_a(CONFIG_WEATHER_CYCLE_MODULE, BoolArgumentType.bool())
                                .executes((command) -> updateConfigurationRule(command.getSource(), CONFIG_WEATHER_CYCLE_MODULE, BoolArgumentType.getBool(command, CONFIG_WEATHER_CYCLE_MODULE)))))
                .then(Commands.func_197057_a(CONFIG_FIRE_TICKS_MODULE)
                        .executes((command) -> queryConfigurationRule(command.getSource(), CONFIG_FIRE_TICKS_MODULE))
                        .then(Commands.func_197056_a(CONFIG_FIRE_TICKS_MODULE, BoolArgumentType.bool())
                                .executes((command) -> updateConfigurationRule(command.getSource(), CONFIG_FIRE_TICKS_MODULE, BoolArgumentType.getBool(command, CONFIG_FIRE_TICKS_MODULE)))))
                .then(Commands.func_197057_a(CONFIG_VERBOSE_LOGGING)
                        .executes((command) -> queryConfigurationRule(command.getSource(), CONFIG_VERBOSE_LOGGING))
                        .then(Commands.func_197056_a(CONFIG_VERBOSE_LOGGING, BoolArgumentType.bool())
                                .executes((command) -> updateConfigurationRule(command.getSource(), CONFIG_VERBOSE_LOGGING, BoolArgumentType.getBool(command, CONFIG_VERBOSE_LOGGING)))))
                .then(Commands.func_197057_a("refresh")
                    .executes((command) -> refreshCommand(command.getSource())));

        // Nothing built above is reachable until this call adds the tree to the dispatcher.
        dispatcher.register(timeshallnotpassCommand);
    }

    /**
     * Reads the current value as text from the configuration and reports it, for example
     * 'fireTicksModule is currently set to false.'. The rule name always comes from a registered
     * literal, and each of those is a key in the configuration's rule map, so the lookup finds a
     * value.
     */
    private static int queryConfigurationRule(CommandSource commandSource, String configurationRule)
    {
        commandSource.func_197030_a(new StringTextComponent(String.format("%s is currently set to %s.", configurationRule, TimeShallNotPassConfiguration.queryConfigurationRule(configurationRule))), false);

        // A query counts as success even though it changes nothing.
        return 0;
    }

    /**
     * Delegates the change to the configuration, which returns a pair of success flag and message.
     * The message is reported either way, and only the flag picks the reply path and the result.
     */
    private static int updateConfigurationRule(CommandSource commandSource, String configurationRule, boolean value)
    {
        Tuple<Boolean, String> updateConfigurationRuleValueTuple = TimeShallNotPassConfiguration.tryUpdateConfigurationRule(configurationRule, value);

        // The flag is false both for an unknown rule and for a value equal to the current one, so
        // sending 'weatherCycleModule true' when it is already true takes the error path and
        // returns -1.
        if(updateConfigurationRuleValueTuple.func_76341_a())
        {
            commandSource.func_197030_a(new StringTextComponent(updateConfigurationRuleValueTuple.func_76340_b()), true);

            return 0;
        }
        else
        {
            commandSource.func_197021_a(new StringTextComponent(updateConfigurationRuleValueTuple.func_76340_b()));

            return -1;
        }
    }

    /**
     * The manager renders the whole exclusion list as one string.
     */
    private static int queryExclusions(CommandSource commandSource)
    {
        String excludedPlayers = PlayerExclusionsManager.getExcludedPlayers();

        // Null is checked before equals so a null result does not throw; an empty string gets the
        // same 'no players' reply.
        if(excludedPlayers == null || excludedPlayers.equals(""))
        {
            commandSource.func_197030_a(new StringTextComponent("There are currently no players excluded from Time Shall Not Pass."), false);
        }
        else
        {
            commandSource.func_197030_a(new StringTextComponent(String.format("Excluded players: %s", excludedPlayers)), false);
        }

        return 0;
    }

    /**
     * Reloads with true, while the exclusion and rule paths pass false. The reply follows the
     * reload and always reports a refresh, since reload returns nothing to check.
     */
    private static int refreshCommand(CommandSource commandSource)
    {
        TimeShallNotPass.SingletonInstance.reload(true);

        commandSource.func_197030_a(new StringTextComponent("Status of Time Shall Not Pass has been refreshed. Check the server console/log for more information about what has changed."), false);

        return 0;
    }

    /**
     * Translates the two command-level enums into one manager operation: ADD with RELOAD gives
     * ADD, ADD with DEFER gives DEFER_ADDITION, REMOVE with RELOAD gives REMOVE, and REMOVE with
     * DEFER gives DEFER_REMOVAL.
     */
    private static int executeExclusionsCommand(CommandSource commandSource, Entity player, ExclusionsAction action, ExclusionSubAction subAction)
    {
        // The switch has no default, so this starting value is needed for the variable to count as
        // assigned; both cases overwrite it.
        PlayerExclusionsManager.ExclusionOperation exclusionOperation = PlayerExclusionsManager.ExclusionOperation.ADD;

        switch(action)
        {
            case ADD:
                exclusionOperation = subAction == ExclusionSubAction.RELOAD ? PlayerExclusionsManager.ExclusionOperation.ADD : PlayerExclusionsManager.ExclusionOperation.DEFER_ADDITION;
                break;

            case REMOVE:
                exclusionOperation = subAction == ExclusionSubAction.RELOAD ? PlayerExclusionsManager.ExclusionOperation.REMOVE : PlayerExclusionsManager.ExclusionOperation.DEFER_REMOVAL;
                break;
        }

        return executeExclusionOperation(commandSource, player, exclusionOperation);
    }

    /**
     * Reads the entity's identifier and name, hands both to the manager together with the
     * operation, and appends the manager's detail string to the success or failure text.
     */
    private static int executeExclusionOperation(CommandSource commandSource, Entity player, PlayerExclusionsManager.ExclusionOperation exclusionOperation)
    {
        String uniqueId = player.func_189512_bd();
        String playerName = player.func_200200_C_().getString();
        Tuple<PlayerExclusionsManager.ExclusionResult, String> operationStatus = PlayerExclusionsManager.performExclusionOperation(exclusionOperation, uniqueId, playerName);
        String message;

        // Any result other than SUCCESS takes the failure path.
        if(operationStatus.func_76341_a() == PlayerExclusionsManager.ExclusionResult.SUCCESS)
        {
            message = String.format("Exclusion operation successful. %s", operationStatus.func_76340_b());

            // A success is written to the log as well as sent to the source; a failure goes only
            // to the source.
            LogService.LogMessage(message);

            commandSource.func_197030_a(new StringTextComponent(String.format("%s Check the server console/log for more information about what has changed.", message)), true);

            // Only the immediate ADD and REMOVE reload the mod; DEFER_ADDITION and DEFER_REMOVAL
            // change the list but leave the mod as it is. The reload runs after the reply has been
            // sent.
            if(exclusionOperation == PlayerExclusionsManager.ExclusionOperation.ADD || exclusionOperation == PlayerExclusionsManager.ExclusionOperation.REMOVE)
            {
                TimeShallNotPass.SingletonInstance.reload(false);
            }

            return 0;
        }
        else
        {
            message = String.format("Exclusion operation failed. %s", operationStatus.func_76340_b());

            commandSource.func_197021_a(new StringTextComponent(message));

            return -1;
        }
    }
}
