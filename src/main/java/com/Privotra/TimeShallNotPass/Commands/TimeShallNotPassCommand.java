/*
 * Provides the server command "timeshallnotpass", which dispatches on its first argument.
 * "excludedPlayers" lists excluded players or adds/removes one through PlayerExclusionsManager,
 * "refresh" reloads the TimeShallNotPass singleton, and any other key in subCommands is treated as
 * a boolean configuration rule to query or set through TimeShallNotPassConfiguration. The
 * subCommands map supplies both the accepted keys and each key's usage suffix. The execute method
 * stores the first argument in the subCommand field before any failure, so the usage text thrown
 * in a WrongUsageException can show only that sub-command's syntax.
 */
package com.Privotra.TimeShallNotPass.Commands;

import com.Privotra.TimeShallNotPass.Config.TimeShallNotPassConfiguration;
import com.Privotra.TimeShallNotPass.Core.Managers.PlayerExclusionsManager;
import com.Privotra.TimeShallNotPass.Core.Managers.PlayerExclusionsManager.ExclusionOperation;
import com.Privotra.TimeShallNotPass.Core.Managers.PlayerExclusionsManager.ExclusionResult;
import com.Privotra.TimeShallNotPass.Core.TimeShallNotPass;
import com.Privotra.TimeShallNotPass.Util.Helpers;
import com.Privotra.TimeShallNotPass.Util.LogService;

import java.util.HashMap;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.Tuple;

public class TimeShallNotPassCommand extends CommandBase {

    /**
     * Optional fourth argument of excludedPlayers, matched after upper-casing; RELOAD is used when
     * the argument is absent.
     */
    private enum ExclusionSubAction {
        RELOAD,
        DEFER,
    }

    /**
     * Second argument of excludedPlayers, matched after upper-casing, so "add", "Add" and "ADD"
     * all select ADD.
     */
    private enum ExclusionsAction {
        ADD,
        REMOVE,
    }

    /**
     * Keys are the accepted first arguments and values are their usage suffixes; because it is a
     * HashMap, the order in the combined usage listing is not fixed.
     */
    private final HashMap<String, String> subCommands;

    /**
     * Instance state shared between the execute and usage methods; it holds the last first
     * argument and is cleared when that argument is unknown.
     */
    private String subCommand = null;

    public TimeShallNotPassCommand() {

        this.subCommands = new HashMap<String, String>();
        this.subCommands.put("excludedPlayers", "<add/remove> <player> [reload/defer]");
        this.subCommands.put("allowPlayerExclusions", "[true/false]");
        this.subCommands.put("refresh", "");
        this.subCommands.put("daylightCycleModule", "[true/false]");
        this.subCommands.put("randomTicksModule", "[true/false]");
        this.subCommands.put("tileEntityTicksModule", "[true/false]");
        this.subCommands.put("fireTicksModule", "[true/false]");
        this.subCommands.put("weatherCycleModule", "[true/false]");
        this.subCommands.put("verboseLogging", "[true/false]");
    }

    @Override
    public String func_71517_b() {
        return "timeshallnotpass";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {

        // A recognized sub-command gives a narrow usage string such as "timeshallnotpass
        // verboseLogging [true/false]"; otherwise all keys are joined, as in "timeshallnotpass
        // <refresh/verboseLogging/...>".
        if (this.subCommand != null && this.subCommands.containsKey(this.subCommand)) {
            return String.format("%s %s %s", this.func_71517_b(), this.subCommand, this.subCommands.get(this.subCommand));
        }
        return String.format("%s <%s>", this.func_71517_b(), String.join("/", this.subCommands.keySet()));
    }

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {

        // Reset on every call so that a value left from an earlier invocation cannot shape the
        // usage text when no arguments are given.
        this.subCommand = null;

        if (args.length > 0) {
            this.subCommand = args[0];
            if (this.subCommand.equals("excludedPlayers")) {
                executeExclusionsCommand(server, sender, args);
            } else if (subCommand.equals("refresh")) {
                refreshCommand(sender);
            } else if (this.subCommands.containsKey(this.subCommand)) {
                executeConfigRuleCommand(sender, args);
            } else {
                // Cleared before building the exception so the usage text lists every sub-command
                // instead of an unknown key.
                this.subCommand = null;
                throw new WrongUsageException(func_71518_a(sender));
            }
        } else {
            throw new WrongUsageException(func_71518_a(sender));
        }
    }

    private void refreshCommand(ICommandSender commandSender) {
        // The exclusion path calls reload(false), while this command passes true.
        TimeShallNotPass.SingletonInstance.reload(true);
        Helpers.sendCommandMessage(commandSender,
                "Status of TimeShallNotPass! has been refreshed. Check the server console/log for more information about what has changed.",
                true
        );
    }

    private void executeConfigRuleCommand(ICommandSender commandSender, String[] args) throws CommandException {

        int numArgs = args.length;
        // One argument queries the rule and two arguments set it, as in "randomTicksModule false";
        // any other count throws the usage for this sub-command.
        if (numArgs == 1) {
            String configurationRule = args[0];
            queryConfigurationRule(commandSender, configurationRule);
        } else if (numArgs == 2) {
            String configurationRule = args[0];
            // The second argument is parsed with CommandBase's boolean parser before anything is
            // updated.
            boolean value = CommandBase.func_180527_d(args[1]);
            updateConfigurationRule(commandSender, configurationRule, value);
        } else {
            throw new WrongUsageException(func_71518_a(commandSender));
        }
    }

    /**
     * Always returns 0, and the caller ignores the result.
     */
    private static int queryConfigurationRule(ICommandSender commandSender, String configurationRule) {
        Helpers.sendCommandMessage(
                commandSender,
                String.format(
                        "%s is currently set to %s.",
                        configurationRule,
                        TimeShallNotPassConfiguration.queryConfigurationRule(configurationRule)
                ),
                true
        );
        return 0;
    }

    private static int updateConfigurationRule(ICommandSender commandSender, String configurationRule, boolean value) {
        // The tuple's first element is the success flag and its second is the message, which is
        // sent in both cases; the only difference is the flag passed to sendCommandMessage. The
        // method returns 0 on success and -1 on failure.
        Tuple<Boolean, String> updateConfigurationRuleValueTuple = TimeShallNotPassConfiguration.tryUpdateConfigurationRule(configurationRule, value);
        if (updateConfigurationRuleValueTuple.func_76341_a()) {
           Helpers.sendCommandMessage(
                   commandSender,
                   updateConfigurationRuleValueTuple.func_76340_b(),
                   true
           );
           return 0;
        }
        else {
            Helpers.sendCommandMessage(
                    commandSender,
                    updateConfigurationRuleValueTuple.func_76340_b(),
                    false
            );
        }
        return -1;
    }

    private void executeExclusionsCommand(MinecraftServer server, ICommandSender commandSender, String[] args) throws CommandException {

        // Exactly one argument lists the exclusions and three or four perform an operation; two
        // arguments or more than four throw the usage.
        int numArgs = args.length;
        if (numArgs == 1) queryExclusions(commandSender);
        else if (numArgs == 3 || numArgs == 4) {

            ExclusionsAction action;
            try {
                action = Enum.valueOf(ExclusionsAction.class, args[1].toUpperCase());
            } catch (IllegalArgumentException ex) {
                throw new WrongUsageException(func_71518_a(commandSender));
            }

            EntityPlayerMP player;
            try {
                // Every failure to resolve the player, including an unknown name, is turned into
                // the same usage error.
                player = CommandBase.func_184888_a(server, commandSender, args[2]);
            } catch (Exception ex) {
                throw new WrongUsageException(func_71518_a(commandSender));
            }

            ExclusionSubAction subAction = ExclusionSubAction.RELOAD;
            if (numArgs == 4) {
                try {
                    subAction = Enum.valueOf(ExclusionSubAction.class, args[3].toUpperCase());
                } catch (IllegalArgumentException ex) {
                    throw new WrongUsageException(func_71518_a(commandSender));
                }
            }

            // Combines the action and the sub-action, for example "add <player>" gives ADD and
            // "remove <player> defer" gives DEFER_REMOVAL; the ADD initializer only satisfies
            // definite assignment, since the switch covers both actions.
            ExclusionOperation exclusionOperation = ExclusionOperation.ADD;
            switch (action) {
                case ADD:
                    exclusionOperation = subAction == ExclusionSubAction.RELOAD ? ExclusionOperation.ADD : ExclusionOperation.DEFER_ADDITION;
                    break;
                case REMOVE:
                    exclusionOperation = subAction == ExclusionSubAction.RELOAD ? ExclusionOperation.REMOVE : ExclusionOperation.DEFER_REMOVAL;
                    break;
            }
            executeExclusionOperation(commandSender, player, exclusionOperation);
        } else {
            throw new WrongUsageException(func_71518_a(commandSender));
        }
    }

    private static int queryExclusions(ICommandSender commandSender) {
        // A null or empty string is treated as "no players excluded".
        String excludedPlayers = PlayerExclusionsManager.getExcludedPlayers();

        String message;
        if (excludedPlayers == null || excludedPlayers.equals(""))
            message = "There are currently no players excluded from Time Shall Not Pass.";
        else
            message = String.format("Excluded players: %s", excludedPlayers);

        Helpers.sendCommandMessage(commandSender, message, true);
        return 0;
    }

    private static int executeExclusionOperation(ICommandSender commandSender, Entity player, ExclusionOperation exclusionOperation) {
        // The entity's UUID string and its name are both passed to the manager.
        String uniqueId = player.func_110124_au().toString();
        String playerName = player.func_70005_c_();

        Tuple<ExclusionResult, String> operationStatus = PlayerExclusionsManager.performExclusionOperation(exclusionOperation, uniqueId, playerName);
        // On success the message is both logged and sent to the sender, and the method returns 0.
        if (operationStatus.func_76341_a() == ExclusionResult.SUCCESS) {
            String message = String.format("Exclusion operation successful. %s", operationStatus.func_76340_b());
            LogService.LogMessage(message);
            Helpers.sendCommandMessage(commandSender, String.format("%s Check the server console/log for more information about what has changed.", message), true);

            // Deferred operations skip the immediate reload
            if (exclusionOperation == ExclusionOperation.ADD || exclusionOperation == ExclusionOperation.REMOVE)
                TimeShallNotPass.SingletonInstance.reload(false);
            return 0;
        } else {
            // On failure only the sender is told, with the manager's message, and no reload
            // happens; the method then returns -1.
            Helpers.sendCommandMessage(commandSender, String.format("Exclusion operation failed. %s", operationStatus.func_76340_b()), false);
        }
        return -1;
    }
}
