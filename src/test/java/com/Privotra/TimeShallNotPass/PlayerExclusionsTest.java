package com.Privotra.TimeShallNotPass;

import static com.Privotra.TimeShallNotPass.StandInServer.assertInOrder;
import static com.Privotra.TimeShallNotPass.StandInServer.run;
import static com.Privotra.TimeShallNotPass.StandInServer.writeConfig;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PlayerExclusionsTest
{
    private static final String ALLOW_EXCLUSIONS = "[TimeShallNotPass]\nallowPlayerExclusions = true\n";

    @TempDir
    Path serverFolder;

    @Test
    void deferredChangesApplyAtThePlayersNextLogIn() throws Exception
    {
        writeConfig(serverFolder, ALLOW_EXCLUSIONS);
        String output = run(serverFolder, "join Alice", "timeshallnotpass excludedPlayers add Alice defer",
                "timeshallnotpass excludedPlayers", "leave Alice", "join Alice", "gamerule doDaylightCycle",
                "timeshallnotpass excludedPlayers", "timeshallnotpass excludedPlayers remove Alice defer",
                "timeshallnotpass refresh", "gamerule doDaylightCycle", "leave Alice", "join Alice", "gamerule doDaylightCycle");

        assertInOrder(output, "Alice is now marked for exclusion on their next log-in.",
                "There are currently no players excluded from Time Shall Not Pass.",
                "Alice joined the game", "Gamerule doDaylightCycle is currently set to: false", "Excluded players: Alice",
                "Alice is now marked for removal from exclusion on their next log-in.",
                "Gamerule doDaylightCycle is currently set to: false",
                "Alice joined the game", "Gamerule doDaylightCycle is currently set to: true");
    }
}
