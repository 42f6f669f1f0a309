/*
 * Checks the timeshallnotpass command through server console lines: reading and setting each rule,
 * and how a rule change toggles its module depending on who is online. It also checks that changes
 * persist across restarts and that bad input is refused. The last two tests skip the server and
 * call the configuration and the command registration directly.
 */
package com.Privotra.TimeShallNotPass;

import static com.Privotra.TimeShallNotPass.StandInServer.assertInOrder;
import static com.Privotra.TimeShallNotPass.StandInServer.run;
import static com.Privotra.TimeShallNotPass.StandInServer.writeConfig;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.Privotra.TimeShallNotPass.Command.TimeShallNotPassCommand;
import com.Privotra.TimeShallNotPass.Config.TimeShallNotPassConfiguration;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.file.Path;

import net.minecraft.command.CommandSource;
import net.minecraft.util.Tuple;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TimeShallNotPassCommandTest
{
    @TempDir
    Path serverFolder;

    @Test
    void eachRuleAnswersItsValue() throws Exception
    {
        // No config is written, so these are the defaults: only daylightCycleModule starts on.
        String output = run(serverFolder, "timeshallnotpass allowPlayerExclusions", "timeshallnotpass verboseLogging",
                "timeshallnotpass daylightCycleModule", "timeshallnotpass randomTicksModule", "timeshallnotpass tileEntityTicksModule",
                "timeshallnotpass fireTicksModule", "timeshallnotpass weatherCycleModule");

        assertInOrder(output, "allowPlayerExclusions is currently set to false.", "verboseLogging is currently set to false.",
                "daylightCycleModule is currently set to true.", "randomTicksModule is currently set to false.",
                "tileEntityTicksModule is currently set to false.", "fireTicksModule is currently set to false.",
                "weatherCycleModule is currently set to false.");
    }

    @Test
    void changingARuleTogglesItsModuleAndIsReadBackAtTheNextStart() throws Exception
    {
        // No player is online, so enabling the fire module sets doFireTick false at once and
        // disabling it sets it back. The final enable is what the config keeps.
        String output = run(serverFolder, "timeshallnotpass fireTicksModule true", "gamerule doFireTick",
                "timeshallnotpass fireTicksModule false", "gamerule doFireTick", "timeshallnotpass verboseLogging true",
                "timeshallnotpass fireTicksModule true");
        assertInOrder(output, "The Time Shall Not Pass Fire Ticks Module has been enabled.", "doFireTick is currently set to: false",
                "The Time Shall Not Pass Fire Ticks Module has been disabled.", "doFireTick is currently set to: true",
                "Time Shall Not Pass is now including more information in the server console/log.");

        // A new process reads the saved config, so the fire module is on from the start and
        // verboseLogging still reads true.
        output = run(serverFolder, "gamerule doFireTick", "timeshallnotpass verboseLogging");
        assertInOrder(output, "doFireTick is currently set to: false", "verboseLogging is currently set to true.");
    }

    @Test
    void aRuleChangeIsRefusedForAValueAlreadySetOrNotABoolean() throws Exception
    {
        // daylightCycleModule is already true by default. "maybe" fails the boolean argument's
        // parse, so the expected text is the parser's error, not a rule message.
        String output = run(serverFolder, "timeshallnotpass daylightCycleModule true", "timeshallnotpass verboseLogging maybe");

        assertInOrder(output, "The Time Shall Not Pass rule daylightCycleModule is already set to true.",
                "Invalid bool, expected true or false but found 'maybe'");
    }

    @Test
    void anUnknownRuleIsRefused()
    {
        // The name must match a rule exactly, so the near miss dayCycleModule is refused with
        // false in func_76341_a and the message in func_76340_b.
        Tuple<Boolean, String> result = TimeShallNotPassConfiguration.tryUpdateConfigurationRule("dayCycleModule", true);

        assertFalse(result.func_76341_a());
        assertEquals("Could not find the given Time Shall Not Pass rule: dayCycleModule", result.func_76340_b());
    }

    @Test
    void aModuleEnabledWhileAPlayerIsOnlineStaysOffUntilTheyLeave() throws Exception
    {
        // With Alice online, the enabled module stays toggled off and doWeatherCycle stays true.
        // It switches on only once she leaves.
        String output = run(serverFolder, "join Alice", "timeshallnotpass weatherCycleModule true", "gamerule doWeatherCycle",
                "leave Alice", "gamerule doWeatherCycle");

        assertInOrder(output, "The Time Shall Not Pass Weather Cycle Module has been enabled.", "doWeatherCycle is currently set to: true",
                "Alice left the game", "doWeatherCycle is currently set to: false");
    }

    @Test
    void refreshCyclesTheModules() throws Exception
    {
        // Module keys live in their own [TimeShallNotPassModules] table.
        writeConfig(serverFolder, "[TimeShallNotPassModules]\ntileEntityTicksModule = true\n");
        String output = run(serverFolder, "place", "place nether", "tick", "join Alice", "timeshallnotpass refresh", "gamerule doDaylightCycle", "tick");

        // refresh first toggles every enabled module on, the default daylight one included, then
        // reloads and toggles them off because Alice is online. The final tick running both placed
        // tile entities shows they were unpaused.
        assertInOrder(output, "Time Shall Not Pass is refreshing. The following Time Shall Not Pass modules have been toggled on: Daylight Cycle Module, Tile Entity Ticks Module",
                "Reloaded Time Shall Not Pass. There are non-excluded players online. The following Time Shall Not Pass modules have been toggled off: Daylight Cycle Module, Tile Entity Ticks Module",
                "Status of Time Shall Not Pass has been refreshed.", "doDaylightCycle is currently set to: true",
                "Tick 1: 2 tile entities ticked");
    }

    @Test
    void everyBranchNeedsPermissionLevelFour()
    {
        CommandDispatcher<CommandSource> dispatcher = new CommandDispatcher<>();
        TimeShallNotPassCommand.register(dispatcher);
        // CommandDispatcher.execute gives "Unknown command" only when the root finds no usable
        // child. So the timeshallnotpass literal itself is passed over for levelThree, not just a
        // branch under it; a refused branch would give "Incorrect argument for command".
        CommandSource levelThree = new CommandSource(null, 3);

        for (String line : new String[] { "timeshallnotpass refresh", "timeshallnotpass excludedPlayers", "timeshallnotpass verboseLogging true" })
            assertEquals("Unknown command", assertThrows(CommandSyntaxException.class, () -> dispatcher.execute(line, levelThree)).getMessage());
        // At level four the literal matches, but the bare word has no command of its own, so
        // execute ends with "Unknown or incomplete command".
        assertEquals("Unknown or incomplete command",
                assertThrows(CommandSyntaxException.class, () -> dispatcher.execute("timeshallnotpass", new CommandSource(null, 4))).getMessage());
    }
}
