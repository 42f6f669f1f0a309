/*
 * Runs the server in a separate JVM through StandInServer.run with scripted console lines, then
 * checks the printed output and the config file it leaves behind with assertInOrder. Each run is a
 * fresh process, so state passes between runs only through the config in the test's temporary
 * folder. The tests expect excluded players not to count as online. They cover immediate and
 * deferred ("defer") additions and removals, and the allowPlayerExclusions switch.
 */
package com.Privotra.TimeShallNotPass;

import static com.Privotra.TimeShallNotPass.StandInServer.assertInOrder;
import static com.Privotra.TimeShallNotPass.StandInServer.readConfig;
import static com.Privotra.TimeShallNotPass.StandInServer.run;
import static com.Privotra.TimeShallNotPass.StandInServer.uuidOf;
import static com.Privotra.TimeShallNotPass.StandInServer.writeConfig;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PlayerExclusionsTest
{
    /**
     * Keys appended after this text fall under the same [TimeShallNotPass] table. Without the
     * switch, listed players count like anyone else.
     */
    private static final String ALLOW_EXCLUSIONS = "[TimeShallNotPass]\nallowPlayerExclusions = true\n";

    @TempDir
    Path serverFolder;

    @Test
    void excludedPlayersAreListedAddedAndRemovedInTheConfigFile() throws Exception
    {
        writeConfig(serverFolder, ALLOW_EXCLUSIONS);
        // In one process Alice joins and is then added without defer. She is excluded at once and,
        // as the only player online, no longer keeps the modules toggled off.
        String output = run(serverFolder, "timeshallnotpass excludedPlayers", "join Alice",
                "timeshallnotpass excludedPlayers add Alice", "gamerule doDaylightCycle", "timeshallnotpass excludedPlayers");
        assertInOrder(output, "There are currently no players excluded from Time Shall Not Pass.",
                "Exclusion operation successful. Alice is now excluded.",
                "Reloaded Time Shall Not Pass. No non-excluded players are online. The following Time Shall Not Pass modules have been toggled on: ",
                "doDaylightCycle is currently set to: false", "Excluded players: Alice");
        // This is read after run has returned, so it sees the file as the server left it. Each
        // entry takes the form name, colon, offline-mode id.
        assertInOrder(readConfig(serverFolder), "excludedPlayers = [\"Alice: " + uuidOf("Alice") + "\"]");

        // The second process starts from that file, so Alice is excluded from her first join. The
        // cycle stays paused until the remove lets her count again.
        output = run(serverFolder, "join Alice", "gamerule doDaylightCycle", "timeshallnotpass excludedPlayers remove Alice reload",
                "gamerule doDaylightCycle");
        assertInOrder(output, "doDaylightCycle is currently set to: false", "Alice is no longer excluded.",
                "doDaylightCycle is currently set to: true");
        assertInOrder(readConfig(serverFolder), "excludedPlayers = []");
    }

    @Test
    void everyExclusionOperationOnEachStatus() throws Exception
    {
        // The rows run in this order in one process, and each starts from the state the row before
        // left. For example, row 6 shows that an immediate remove also clears a pending deferred
        // add. Rows 13 and 14 show that an immediate add clears a pending removal, so a new
        // deferred removal succeeds.
        String[][] linesAndAnswers = {
                { "remove Alice", "failed. Alice is not currently excluded." },
                { "remove Alice defer", "failed. Alice is not currently excluded." },
                { "add Alice defer", "successful. Alice is now marked for exclusion on their next log-in." },
                { "add Alice defer", "failed. Alice is already marked for exclusion on their next log-in." },
                { "remove Alice defer", "failed. Alice is not yet excluded and marked for exclusion on their next log-in." },
                { "remove Alice", "successful. Alice is no longer excluded." },
                { "add Alice", "successful. Alice is now excluded." },
                { "add Alice", "failed. Alice is already excluded." },
                { "add Alice defer", "failed. Alice is already excluded." },
                { "remove Alice defer", "successful. Alice is now marked for removal from exclusion on their next log-in." },
                { "remove Alice defer", "failed. Alice is already marked for removal from exclusion on their next log-in." },
                { "add Alice defer", "failed. Alice is already excluded and marked for removal." },
                { "add Alice", "successful. Alice is now excluded." },
                { "remove Alice defer", "successful. Alice is now marked for removal" },
                { "remove Alice", "successful. Alice is no longer excluded." },
                { "add Alice defer", "successful. Alice is now marked for exclusion" },
                { "add Alice", "successful. Alice is now excluded." } };
        // Alice joins first and stays online, so no deferred mark is settled by a new log-in
        // partway through the sequence.
        String output = run(serverFolder, Stream.concat(Stream.of("join Alice"), Arrays.stream(linesAndAnswers)
                .map(lineAndAnswer -> "timeshallnotpass excludedPlayers " + lineAndAnswer[0])).toArray(String[]::new));

        // Rows such as the 14th give only the start of a message, which is enough because
        // assertInOrder matches substrings.
        assertInOrder(output, Arrays.stream(linesAndAnswers).map(lineAndAnswer -> "Exclusion operation " + lineAndAnswer[1]).toArray(String[]::new));
    }

    @Test
    void deferredAdditionIsSettledAtServerStop() throws Exception
    {
        // No config is written, so allowPlayerExclusions is at its default of false. Bob never
        // logs in again before the process ends.
        run(serverFolder, "join Bob", "timeshallnotpass excludedPlayers add Bob defer");

        // The pending addition is still written to the file, so stopping the server is expected to
        // settle it.
        assertInOrder(readConfig(serverFolder), "excludedPlayers = [\"Bob: " + uuidOf("Bob") + "\"]");
    }

    @Test
    void exclusionsCountOnlyWhileAllowed() throws Exception
    {
        writeConfig(serverFolder, "[TimeShallNotPass]\nexcludedPlayers = [\"Alice: " + uuidOf("Alice") + "\"]\n");
        String output = run(serverFolder, "join Alice", "gamerule doDaylightCycle", "timeshallnotpass allowPlayerExclusions true",
                "gamerule doDaylightCycle", "timeshallnotpass allowPlayerExclusions false", "gamerule doDaylightCycle");

        // Alice's listed entry counts only while the switch is on: the cycle stops then and runs
        // again once the switch is off.
        assertInOrder(output, "doDaylightCycle is currently set to: true", "Time Shall Not Pass is now excluding configured players.",
                "doDaylightCycle is currently set to: false", "Time Shall Not Pass is now not excluding any players.",
                "doDaylightCycle is currently set to: true");
    }

    @Test
    void anEntryOfAnIdAloneGetsThePlayersNameWrittenBack() throws Exception
    {
        writeConfig(serverFolder, ALLOW_EXCLUSIONS + "excludedPlayers = [\"" + uuidOf("Alice") + "\", \"Carol: " + uuidOf("Carol") + "\"]\n");
        String output = run(serverFolder, "timeshallnotpass excludedPlayers", "join Alice", "gamerule doDaylightCycle");

        // Before Alice joins, her entry can be listed only by its bare id. Once she has joined,
        // the config check below expects it rewritten as "Alice: uuid", with Carol's entry kept.
        assertInOrder(output, "Excluded players: " + uuidOf("Alice") + ", Carol", "doDaylightCycle is currently set to: false");
        assertInOrder(readConfig(serverFolder), "\"Alice: " + uuidOf("Alice") + "\"", "\"Carol: " + uuidOf("Carol") + "\"");
    }

    @Test
    void deferredChangesApplyAtThePlayersNextLogIn() throws Exception
    {
        writeConfig(serverFolder, ALLOW_EXCLUSIONS);
        String output = run(serverFolder, "join Alice", "timeshallnotpass excludedPlayers add Alice defer",
                "timeshallnotpass excludedPlayers", "leave Alice", "join Alice", "gamerule doDaylightCycle",
                "timeshallnotpass excludedPlayers", "timeshallnotpass excludedPlayers remove Alice defer",
                "timeshallnotpass refresh", "gamerule doDaylightCycle", "leave Alice", "join Alice", "gamerule doDaylightCycle");

        // After the deferred removal, even a refresh leaves the cycle paused, since Alice stays
        // excluded until her next log-in turns it back on.
        assertInOrder(output, "Alice is now marked for exclusion on their next log-in.",
                "There are currently no players excluded from Time Shall Not Pass.",
                "Alice joined the game", "Gamerule doDaylightCycle is currently set to: false", "Excluded players: Alice",
                "Alice is now marked for removal from exclusion on their next log-in.",
                "Gamerule doDaylightCycle is currently set to: false",
                "Alice joined the game", "Gamerule doDaylightCycle is currently set to: true");
    }
}
