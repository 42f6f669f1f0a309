/*
 * Runs the server process to check the main behaviour. On load the mod writes its default config.
 * While no counted player is online, each enabled module pauses part of the world by setting a
 * gamerule or holding tile entities. A non-excluded player joining toggles the modules off, and
 * the last such player leaving toggles them on again.
 */
package com.Privotra.TimeShallNotPass;

import static com.Privotra.TimeShallNotPass.StandInServer.assertInOrder;
import static com.Privotra.TimeShallNotPass.StandInServer.readConfig;
import static com.Privotra.TimeShallNotPass.StandInServer.run;
import static com.Privotra.TimeShallNotPass.StandInServer.uuidOf;
import static com.Privotra.TimeShallNotPass.StandInServer.writeConfig;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TimeShallNotPassTest
{
    @TempDir
    Path serverFolder;

    @Test
    void loadingWritesTheConfigAndPausesTheDaylightCycle() throws Exception
    {
        // No config exists yet, so the server starts with defaults and writes the file at
        // StandInServer.configFile.
        String output = run(serverFolder, "gamerule doDaylightCycle", "timeshallnotpass daylightCycleModule",
                "config showfile timeshallnotpass SERVER");

        assertInOrder(output, "Gamerule doDaylightCycle is currently set to: false",
                "daylightCycleModule is currently set to true.",
                "Config for timeshallnotpass of type SERVER found at " + StandInServer.configFile(serverFolder));
        // The keys are expected in this order, with daylightCycleModule the only module on by
        // default.
        assertInOrder(readConfig(serverFolder), "allowPlayerExclusions = false", "verboseLogging = false", "excludedPlayers = []",
                "daylightCycleModule = true", "randomTicksModule = false", "tileEntityTicksModule = false",
                "fireTicksModule = false", "weatherCycleModule = false");
    }

    @Test
    void everyModulePausesTheWorldWhileNoPlayerIsOnline() throws Exception
    {
        writeConfig(serverFolder, "[TimeShallNotPass]\nverboseLogging = true\n[TimeShallNotPassModules]\n"
                + "randomTicksModule = true\ntileEntityTicksModule = true\nfireTicksModule = true\nweatherCycleModule = true\n");
        // place and place nether put down the two tile entities that tick counts. The tick and
        // gamerule queries then repeat with nobody on, with Alice on, and after she leaves.
        String output = run(serverFolder, "place", "place nether", "tick", "gamerule doDaylightCycle", "gamerule randomTickSpeed",
                "gamerule doFireTick", "gamerule doWeatherCycle", "join Alice", "tick", "gamerule doDaylightCycle",
                "gamerule randomTickSpeed", "gamerule doFireTick", "gamerule doWeatherCycle", "leave Alice", "tick",
                "gamerule doDaylightCycle", "gamerule randomTickSpeed", "gamerule doFireTick", "gamerule doWeatherCycle");

        // While paused, a tick runs neither tile entity and randomTickSpeed reads 0. With Alice
        // on, both run and the speed is back at 3. Stopping the server is expected to toggle the
        // modules off.
        assertInOrder(output, "Server is starting. The following Time Shall Not Pass modules have been toggled on: ",
                "Random Ticks Module: Random ticks have been disabled.", "Placed a furnace",
                "Tile Entity Ticks Module detected new tile entities and paused them.", "Tick 1: 0 tile entities ticked",
                "doDaylightCycle is currently set to: false", "randomTickSpeed is currently set to: 0",
                "doFireTick is currently set to: false", "doWeatherCycle is currently set to: false",
                "A non-excluded player has come online. The following Time Shall Not Pass modules have been toggled off: ",
                "Tick 1: 2 tile entities ticked", "doDaylightCycle is currently set to: true",
                "randomTickSpeed is currently set to: 3", "doFireTick is currently set to: true",
                "doWeatherCycle is currently set to: true",
                "All non-excluded players have gone offline. The following Time Shall Not Pass modules have been toggled on: ",
                "Tick 1: 0 tile entities ticked", "doDaylightCycle is currently set to: false",
                "randomTickSpeed is currently set to: 0", "doFireTick is currently set to: false",
                "doWeatherCycle is currently set to: false",
                "Server is closing. The following Time Shall Not Pass modules have been toggled off: ");
    }

    @Test
    void onlyNonExcludedPlayersAreCounted() throws Exception
    {
        // Carol is excluded; Alice and Bob are not.
        writeConfig(serverFolder, "[TimeShallNotPass]\nallowPlayerExclusions = true\nexcludedPlayers = [\"Carol: " + uuidOf("Carol") + "\"]\n");
        String output = run(serverFolder, "join Carol", "gamerule doDaylightCycle", "join Alice", "join Bob", "leave Alice",
                "gamerule doDaylightCycle", "leave Carol", "gamerule doDaylightCycle", "leave Bob", "gamerule doDaylightCycle");

        // Carol alone leaves the cycle paused. It runs while Alice or Bob is on, keeps running
        // when Carol leaves because Bob is still on, and pauses again only when Bob leaves.
        assertInOrder(output, "Carol joined the game", "doDaylightCycle is currently set to: false",
                "Alice left the game", "doDaylightCycle is currently set to: true",
                "Carol left the game", "doDaylightCycle is currently set to: true",
                "Bob left the game", "doDaylightCycle is currently set to: false");
    }
}
