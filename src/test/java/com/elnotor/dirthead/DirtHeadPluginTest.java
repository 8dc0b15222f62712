/*
 * Drives the plugin end to end through the stub server's text commands and checks what it prints
 * or drops. run builds the Server on first use, which enables the plugin under the temporary root,
 * and reuses it after that, so players, items and tasks persist within a test. edit rewrites the
 * saved config.yml and reloads it by command.
 */
package com.elnotor.dirthead;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.nio.file.*;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DirtHeadPluginTest {

    @TempDir
    Path root;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    Server server;

    String run(String... lines) throws Exception {
        server = server != null ? server : new Server(root, new PrintStream(out));
        out.reset();
        for (String line : lines) {
            server.run(line);
        }
        return out.toString();
    }

    void edit(String regex, String replacement) throws Exception {
        // Makes sure the server exists, so the default config.yml is on disk before it is read.
        run();
        Path config = root.resolve("plugins/DirtHead/config.yml");
        Files.writeString(config, Files.readString(config).replaceFirst(regex, replacement));
        run("dirthead reload");
    }

    @Test
    void enable() throws Exception {
        edit("Use:", "Try:");
        // Forces a new server, so the edited text is read at enable rather than by reload.
        server = null;
        assertEquals("CONSOLE: &8[&6DirtHead&8] &eTry: /dirthead reload\n", run("dirthead"));
    }

    @Test
    void command() throws Exception {
        edit("reloaded", "reread");
        assertEquals("Bob: &8[&6DirtHead&8] &cYou do not have permission.\n".repeat(2) + "CONSOLE: &8[&6DirtHead&8] &aConfig reread.\n",
                run("as Bob dirthead reload", "as Bob dirthead", "dirthead reload"));
    }

    @Test
    void headOnlyOnPvpDeathWithoutBypass() throws Exception {
        // Only Steve's death yields a head: Eve has no killer, Bob holds the bypass permission,
        // and being op does not exempt Steve.
        assertTrue(run("kill Eve", "perm Bob dirthead.bypass", "kill Bob Alex", "op Steve", "kill Steve Alex", "items").matches(
                "\\{item=PLAYER_HEAD \\{owner=Steve, name=&6&lSteve's Head, lore=\\[&7Killed by &cAlex, &7[-\\d :]{19}]}, "
                + "glowing=true, invulnerable=true, gravity=false, pickup-delay=40}\n"));
        edit("drops: true", "drops: false");
        assertTrue(run("give Dan PLAYER_HEAD", "give Dan DIRT", "kill Dan Alex", "items").endsWith("PLAYER_HEAD {}}\n{item=DIRT {}}\n"));
    }

    @Test
    void despawn() throws Exception {
        // The head stays through 2399 ticks and is gone, with no task left, after the 2400th.
        run("kill Steve Alex", "tick 2399");
        assertEquals(1, server.items.size());
        run("tick");
        assertTrue(server.items.isEmpty() && server.tasks.isEmpty());
    }

    @Test
    void dustRecolouredOnReloadAndForUnknownParticles() throws Exception {
        String dust = "DUST Location[x=0.0, y=64.2, z=0.0] count=8 offset=[0.18, 0.25, 0.18] extra=0.0 [DustOptions[color=Color[red=255, green=";
        assertEquals(dust + "215, blue=0], size=1.2]]\n", run("kill Steve Alex", "tick"));
        edit("215", "-5");
        edit("1.2", "0");
        edit("DUST", "NOPE");
        // Two lines, Steve's earlier head and Bob's new one, both use the reloaded values: green
        // -5 shows as 0, size 0 as 0.1, and NOPE gives DUST.
        assertEquals((dust + "0, blue=0], size=0.1]]\n").repeat(2), run("kill Bob Alex", "tick 10"));
    }

    @Test
    void disable() throws Exception {
        run("kill Steve Alex");
        assertFalse(server.run("stop"));
        assertEquals("", run("tick 20"));
    }
}
