package com.Privotra.TimeShallNotPass;

import static com.Privotra.TimeShallNotPass.StandInServer.assertInOrder;
import static com.Privotra.TimeShallNotPass.StandInServer.readConfig;
import static com.Privotra.TimeShallNotPass.StandInServer.run;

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
        String output = run(serverFolder, "gamerule doDaylightCycle", "timeshallnotpass daylightCycleModule",
                "config showfile timeshallnotpass SERVER");

        assertInOrder(output, "Gamerule doDaylightCycle is currently set to: false",
                "daylightCycleModule is currently set to true.",
                "Config for timeshallnotpass of type SERVER found at " + StandInServer.configFile(serverFolder));
        assertInOrder(readConfig(serverFolder), "allowPlayerExclusions = false", "verboseLogging = false", "excludedPlayers = []",
                "daylightCycleModule = true", "randomTicksModule = false", "tileEntityTicksModule = false",
                "fireTicksModule = false", "weatherCycleModule = false");
    }
}
