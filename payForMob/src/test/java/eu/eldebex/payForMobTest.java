/*
 * Runs the payForMob plugin through typed lines and checks its chat replies, balances and spawned
 * creatures, along with the config.yml it writes. start() deletes the config and its folder before
 * a new Server loads ../classes and enables the plugin, so each test starts from freshly written
 * defaults. The money, perm and mobs lines set and read the server's balances, permission nodes
 * and spawned creatures, which the plugin works with. type() returns everything those lines
 * printed.
 */
package eu.eldebex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Starts payForMob from its plugin.yml in the stand-in server and types its players' actions. */
class payForMobTest {

    static final File CONFIG = new File("plugins/payForMob/config.yml");
    Server server;

    @BeforeEach
    void start() throws IOException {
        CONFIG.delete();
        CONFIG.getParentFile().delete();
        server = new Server();
        server.load(new File("../classes"));
        server.enable();
    }

    /** What the server prints for these typed lines. */
    String type(String... lines) {
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            for (String line : lines) {
                server.type(line);
            }
        } finally {
            System.setOut(console);
        }
        return printed.toString();
    }

    @Test
    void startWritesDefaultsAndKeepsEdits() throws IOException {
        // No line has been typed yet, so enabling alone must have written these defaults.
        FileConfiguration config = YamlConfiguration.loadConfiguration(CONFIG);
        assertEquals("[Pay For Mob]", config.getString("general.prefix"));
        assertEquals("%req no! %limit is maximum!", config.getString("locale.limit"));
        assertEquals("Mob %mob not found!", config.getString("locale.nofound"));
        assertEquals("You spawned %req %mobs for %price$", config.getString("locale.spawn"));
        assertEquals("You need %price$!", config.getString("locale.nomoney"));
        assertEquals("You don't have the permissions for mob: %mob!", config.getString("locale.noperm"));
        assertEquals("Mob: %mob Limit: %limit Price: %price", config.getString("locale.price"));
        assertEquals("2 20 2 10 2 30 2 40", config.getInt("mobs.pig.limit") + " " + config.getInt("mobs.pig.price") + " "
                + config.getInt("mobs.chicken.limit") + " " + config.getInt("mobs.chicken.price") + " "
                + config.getInt("mobs.sheep.limit") + " " + config.getInt("mobs.sheep.price") + " "
                + config.getInt("mobs.cow.limit") + " " + config.getInt("mobs.cow.price"));

        // Only the prefix and the cow price are written, yet after the reload cow.limit reads 2.
        // Missing keys are filled back in from the defaults, and edited ones are kept.
        Files.writeString(CONFIG.toPath(), "general:\n  prefix: '[Shop]'\nmobs:\n  cow:\n    price: 5\n");
        type("reload");
        config = YamlConfiguration.loadConfiguration(CONFIG);
        assertEquals("[Shop] 5 2", config.getString("general.prefix") + " " + config.getInt("mobs.cow.price") + " "
                + config.getInt("mobs.cow.limit"));

        CONFIG.delete();
        type("reload");
        assertTrue(CONFIG.isFile());
    }

    @Test
    void pfmWithoutMobGetsTheUsage() {
        type("join alice");
        // /pfm with no mob and /pfm price with no mob each return false, so the server sends the
        // plugin.yml usage. The console's /pfm cow prints nothing, so repeat(2) expects exactly
        // two usage lines.
        assertEquals("alice: /pfm [mob] <count>, /pfm price [mob]\n".repeat(2), type("alice /pfm", "alice /pfm price", "/pfm cow"));
    }

    @Test
    void priceShowsLimitAndPriceOfConfiguredMobs() {
        type("join alice");
        assertEquals("alice: [Pay For Mob] Mob: cow Limit: 2 Price: 40\nalice: [Pay For Mob] Mob horse not found!\n",
                type("alice /pfm price cow", "alice /pfm price horse"));
    }

    @Test
    void buyingSpawnsTheMobsAndTakesTheMoney() {
        type("join alice", "perm alice payformob.cow", "perm alice payformob.pig", "money alice 100");
        // Two cows at 40 cost 80, and a missing count means one pig at 20, so 100 − 80 − 20 leaves
        // 0.0. Each creature spawns at alice's join location 0 64 0.
        assertEquals("alice: [Pay For Mob] You spawned 2 cows for 80$\nalice: [Pay For Mob] You spawned 1 pigs for 20$\n"
                + "alice has 0.0\nCOW at world 0.0 64.0 0.0\nCOW at world 0.0 64.0 0.0\nPIG at world 0.0 64.0 0.0\n",
                type("alice /pfm cow 2", "alice /pfm pig", "money alice", "mobs"));
    }

    @Test
    void refusalsLeaveTheBalanceAndTheWorld() {
        type("join alice", "perm alice payformob.cow", "perm alice payformob.horse", "money alice 79", "join bob",
                "money bob 100");
        // The refusals are a count of 3 over the limit of 2, a balance of 79 under the needed 80,
        // bob without payformob.cow, horse not in the config despite the permission, and a count
        // that is not a number. Both balances are unchanged, and the mobs line prints nothing.
        assertEquals("alice: [Pay For Mob] 3 no! 2 is maximum!\nalice: [Pay For Mob] You need 80$!\n"
                + "bob: [Pay For Mob] You don't have the permissions for mob: cow!\nalice: [Pay For Mob] Mob horse not found!\n"
                + "alice: /pfm [mob] <count>, /pfm price [mob]\nalice has 79.0\nbob has 100.0\n", type("alice /pfm cow 3",
                "alice /pfm cow 2", "bob /pfm cow", "alice /pfm horse", "alice /pfm cow x", "money alice", "money bob", "mobs"));
    }

    @Test
    void listedMobsAreSpawnedAndOthersNotCharged() throws IOException {
        Files.writeString(CONFIG.toPath(), "mobs:\n  wither:\n    limit: 1\n    price: 50\n  horse:\n    limit: 1\n    price: 5\n");
        type("reload", "join alice", "perm alice payformob.wither", "perm alice payformob.horse", "money alice 50");
        // Horse is listed but still not found. The wither purchase then succeeds with exactly 50,
        // which shows that the horse's 5 was never taken.
        assertEquals("alice: [Pay For Mob] Mob horse not found!\nalice: [Pay For Mob] You spawned 1 withers for 50$\n"
                + "WITHER at world 0.0 64.0 0.0\n", type("alice /pfm horse", "alice /pfm wither", "mobs"));
    }
}
