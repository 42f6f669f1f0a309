/*
 * Test helpers that start the class named by the server.mainClass property in a child JVM with the
 * test's own class path, feed it console lines, read and write its TOML config, and check the
 * order of output. run blocks until the process exits, so files read afterwards show what the
 * server wrote.
 */
package com.Privotra.TimeShallNotPass;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Starts the stand-in dedicated server with the mod in its own JVM, as the README's start command
 * does, feeds it console lines and returns what it printed.
 */
final class StandInServer
{
    static String run(Path serverFolder, String... consoleLines) throws Exception
    {
        // redirectErrorStream merges stderr into the captured text, so log lines printed there can
        // be matched too.
        Process process = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), System.getProperty("server.mainClass"), serverFolder.toString())
                .redirectErrorStream(true).start();
        // Closing the stream after writing gives the process end of input. Every line, the last
        // included, ends with a newline.
        try (OutputStream console = process.getOutputStream()) {
            console.write((String.join("\n", consoleLines) + "\n").getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try (InputStream printed = process.getInputStream()) {
            byte[] buffer = new byte[8192];
            // read returns -1 only once the process has closed its output, which ends the loop.
            for (int read; (read = printed.read(buffer)) > 0; )
                output.write(buffer, 0, read);
        }
        // Fails the test if the process hasn't exited within 60 seconds.
        assertTrue(process.waitFor(60, TimeUnit.SECONDS));
        return new String(output.toByteArray(), StandardCharsets.UTF_8);
    }

    static Path configFile(Path serverFolder)
    {
        return serverFolder.resolve("world").resolve("serverconfig").resolve("TimeShallNotPass.toml");
    }

    static void writeConfig(Path serverFolder, String toml) throws Exception
    {
        // The world/serverconfig folders don't exist before a first run.
        Files.createDirectories(configFile(serverFolder).getParent());
        Files.write(configFile(serverFolder), toml.getBytes(StandardCharsets.UTF_8));
    }

    static String readConfig(Path serverFolder) throws Exception
    {
        return new String(Files.readAllBytes(configFile(serverFolder)), StandardCharsets.UTF_8);
    }

    // The unique id an offline-mode server gives a player's name
    static String uuidOf(String playerName)
    {
        // This is a version 3, MD5-based id, so the same name always gives the same id.
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + playerName).getBytes(StandardCharsets.UTF_8)).toString();
    }

    // Each text must be found in the output after the one before it
    static void assertInOrder(String output, String... texts)
    {
        // Each search starts just after the previous match, so a text asserted twice needs two
        // occurrences. With output "a b a", the texts "a", "a" match at 0 and 4, while "b", "b"
        // fails.
        int from = 0;
        for (String text : texts) {
            int at = output.indexOf(text, from);
            assertTrue(at >= 0, "Expected, after what came before: " + text + "\n--- output:\n" + output);
            from = at + text.length();
        }
    }
}
