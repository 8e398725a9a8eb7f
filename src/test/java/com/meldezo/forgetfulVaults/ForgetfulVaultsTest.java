package com.meldezo.forgetfulVaults;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;

import org.bukkit.Server;
import org.bukkit.craftbukkit.Main;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ForgetfulVaultsTest {
    /**
     * One capture shared by start and run, so output stays in order across calls.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * JUnit gives each test a fresh folder, so no config.yml or data.yml carries over between
     * tests.
     */
    @TempDir
    File folder;
    private Server server;

    private Path file(String name) {
        return folder.toPath().resolve("plugins/ForgetfulVaults/" + name);
    }

    private String start(String config, String... lines) throws Exception {
        if (config != null) {
            Files.createDirectories(file(""));
            Files.writeString(file("config.yml"), config);
        }
        // Capturing begins before load, so messages printed while enabling, such as the invalid
        // timezone warning, are part of start's result.
        System.setOut(new PrintStream(out));
        out.reset();
        server = new Server(new File(folder, "plugins"));
        server.load();
        run(lines);
        return out.toString();
    }

    private String run(String... lines) {
        // Marks where this call's output begins, so earlier output is cut off.
        int from = out.size();
        for (String line : lines) {
            Main.run(server, line);
        }
        return out.toString().substring(from);
    }

    @Test
    void startWritesTheDefaultConfigAndReloadReadsIt() throws Exception {
        // Both opens print "opened", so under the jar's default config the vault forgets Alex
        // within one tick.
        assertTrue(start(null, "vault 3 64 5", "join Alex", "open Alex 3 64 5", "tick", "open Alex 3 64 5")
                .endsWith("opened for Alex\nThe vault opened for Alex\n"));
        assertEquals(new String(getClass().getResourceAsStream("/config.yml").readAllBytes()),
                Files.readString(file("config.yml")));
        // After the reload the final open fails, showing that instant-reset: false from the
        // rewritten file is now in force.
        Files.writeString(file("config.yml"), "instant-reset: false");
        assertEquals("Reloaded ForgetVault's configs!\nThe vault opened for Alex\nThe vault did not open for Alex\n",
                run("fv reload", "tick", "open Alex 3 64 5", "tick", "open Alex 3 64 5"));
    }

    @Test
    void delayedResetForgetsTheOpenerOrEverybody() throws Exception {
        // Steve's reset falls due within the second ten ticks, before Alex's. Per opener it
        // forgets only Steve, giving "Rewarded: Alex". Globally it forgets Alex as well, giving an
        // empty list.
        for (String global : new String[] {"false", "true"}) {
            start("reset-after-open: 1\nglobal-reset: " + global, "vault 3 64 5", "join Alex", "join Steve",
                    "open Steve 3 64 5", "tick 10", "open Alex 3 64 5", "tick 10");
            assertEquals(global.equals("true") ? "Rewarded:\n" : "Rewarded: Alex\n", run("rewarded 3 64 5"));
        }
    }

    @Test
    void onlyResetTypeLimitsTheVaultsAndAnUnknownTypeMeansAll() throws Exception {
        // A regular vault and an ominous one, each opened twice by Alex with one tick between.
        String[] lines = {"vault 3 64 5", "vault 40 64 40 ominous", "join Alex", "open Alex 3 64 5",
            "open Alex 40 64 40", "tick", "open Alex 3 64 5", "open Alex 40 64 40"};
        // With ominous only, the seventh line shows that the regular vault stays closed and the
        // eighth that the ominous one opens again.
        assertTrue(start("instant-reset: true\nonly-reset-type: ominous", lines)
                .endsWith("did not open for Alex\nThe vault opened for Alex\n"));
        // ResetType has no "none", so every vault resets and all four opens succeed.
        assertTrue(start("instant-reset: true\nonly-reset-type: none", lines).endsWith("The vault opened for Alex\n".repeat(4)));
    }

    @Test
    void scheduledResetSkipsBadEntriesAndFallsBackToLocalTime() throws Exception {
        // Today's schedule holds the current minute and the next, so one of them still matches if
        // the clock turns after now is read. The entries "someday" and '25:99' must be skipped.
        LocalDateTime now = LocalDateTime.now();
        assertTrue(start("only-reset-type: REGULAR\ntimezone-id: Mars/Olympus\nannounce-scheduled-reset: true\n"
                + "scheduled-reset-announcement-msg: '&#e7721eVaults &lforgot'\ntimed-reset: {someday: ['12:00'], "
                + now.getDayOfWeek() + String.format(": ['25:99', '%tR', '%tR']}", now, now.plusMinutes(1))).contains("Invalid timezone input: Mars/Olympus"));
        run("vault 3 64 5", "vault 40 64 40 ominous", "join Alex", "open Alex 3 64 5", "open Alex 40 64 40");
        // The announcement reaches Alex and the console as plain text. Only the regular vault then
        // forgets Alex, because only-reset-type is REGULAR.
        assertEquals("[Alex] Vaults forgot\nVaults forgot\nRewarded:\nRewarded: Alex\n",
                run("tick", "rewarded 3 64 5", "rewarded 40 64 40"));
    }

    @Test
    void trackedVaultsAreSavedOnStopAndReadBack() throws Exception {
        // 3 64 5 is in chunk 0,0, loaded when Alex joins, and Alex opens 40 64 40. 101 64 101 is
        // placed in an already loaded chunk and reached by moving there. No one loads 200 64 200's
        // chunk, so it must not be saved.
        start(null, "vault 3 64 5", "vault 40 64 40", "vault 200 64 200", "join Alex", "open Alex 40 64 40",
                "move Alex 100 64 100", "vault 101 64 101", "move Alex 20 64 20", "move Alex 101 64 101");
        ForgetfulVaults plugin = ForgetfulVaults.getInstance();
        plugin.onDisable();
        assertThrows(IllegalStateException.class, plugin::adventure);
        String saved = Files.readString(file("data.yml"));
        assertTrue(saved.contains("world,3,64,5") && saved.contains("world,40,64,40") && saved.contains("world,101,64,101")
                && !saved.contains("200"));
        // Appends a line with no commas and one naming a world the server lacks, as extra items of
        // the saved list.
        Files.writeString(file("data.yml"), saved + "- nowhere\n- nether,1,2,3\n");
        // In the new world only 40 64 40 holds a vault. The other saved spots are air, and the two
        // added lines give no location, so the file written on disable keeps that one entry.
        start(null, "vault 40 64 40", "fv reload");
        ForgetfulVaults.getInstance().onDisable();
        assertEquals("vault-locations:\n- world,40,64,40\n", Files.readString(file("data.yml")));
    }

    @Test
    void fvRefreshesAVaultOrTheLoadedOnesAndAnswersErrors() throws Exception {
        start("instant-reset: false", "vault 3 64 5", "vault 40 64 40 ominous", "join Alex", "join Steve",
                "open Alex 3 64 5", "open Steve 3 64 5", "open Alex 40 64 40");
        // Naming a player forgets only that player at that vault, so Steve stays rewarded.
        assertEquals("Refreshed the Vault at 3, 64, 5 for Alex\nRewarded: Steve\n",
                run("fv refresh 3 64 5 Alex", "rewarded 3 64 5"));
        assertEquals("Refreshed all currently loaded Vaults!\nRewarded: Steve\nRewarded:\n",
                run("fv refresh-loaded true", "rewarded 3 64 5", "rewarded 40 64 40"));
        // Without a name the refresh clears every player, Steve included.
        assertEquals("Globally refreshed the Vault at 3, 64, 5\nRewarded:\n", run("fv refresh 3 64 5", "rewarded 3 64 5"));
        // 0 0 0 is air. A stub player has no permissions. "two" fails the location parse.
        assertEquals("The requested block is not a Vault!\n[Alex] You do not have permission to run this command\n"
                + "Invalid arguments: 1 two 3\n", run("fv refresh 0 0 0", "as Alex fv reload", "fv refresh 1 two 3"));
    }
}
