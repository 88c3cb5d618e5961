/*
 * Runs the FillingMine plugin through lines typed at a fresh Server and checks what it prints and
 * what it saves to config.yml and mines.yml. start() deletes both files and their folder, builds a
 * new Server, loads the plugin from ../classes and enables it, so each test starts with no mines,
 * players or permissions. type() returns the text those lines printed. create() builds the
 * 12-block mine that most tests use.
 */
package eu.eldebex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Starts FillingMine from its plugin.yml in the stand-in server and types its players' actions. */
class FillingMineTest {

    static final File CONFIG = new File("plugins/FillingMine/config.yml");
    static final File MINES = new File("plugins/FillingMine/mines.yml");
    Server server;

    @BeforeEach
    void start() throws IOException {
        // Files go before their folder because File.delete returns false for a folder that still
        // has entries; on a first run each call just returns false.
        CONFIG.delete();
        MINES.delete();
        CONFIG.getParentFile().delete();
        server = new Server();
        // load() reads plugin.yml from this compiled class folder; enable() then instantiates the
        // main class it names and calls onEnable.
        server.load(new File("../classes"));
        server.enable();
    }

    /** What the server prints for these typed lines. */
    String type(String... lines) {
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The server prints every reply, block state and log record to standard output, so
        // swapping it for a buffer captures them all; auto-flush sends each println to the buffer
        // at once.
        System.setOut(new PrintStream(printed, true));
        try {
            for (String line : lines) {
                server.type(line);
            }
        } finally {
            // Restored in finally, so a line that throws still leaves later output on the real
            // console.
            System.setOut(console);
        }
        return printed.toString();
    }

    /** An admin marks x..x+1, y 60..62, z 0..1 from the far corner and creates the mine there. */
    String create(String name, int x) {
        // Left-clicking (x+1, 62, 1) with item 294 sets corner 1 and right-clicking (x, 60, 0)
        // sets corner 2. For x = 10 the mine covers x 10..11, y 60..62, z 0..1, which is 2 × 3 × 2
        // = 12 blocks, so mines made 10 apart never overlap.
        return type("join admin", "perm admin fillingmine.admin", "hold admin 294", "left admin " + (x + 1) + " 62 1",
                "right admin " + x + " 60 0", "hold admin 0", "admin /fm create " + name);
    }

    @Test
    void startWritesDefaultsKeepsEditsAndFindsNoMines() throws IOException {
        assertTrue(type("reload").contains("[fillingMine] No found!"));
        FileConfiguration config = YamlConfiguration.loadConfiguration(CONFIG);
        // 294 is the id of GOLD_HOE, the default item for marking corners.
        assertEquals(294, config.getInt("select"));
        assertTrue(config.getBoolean("refill_on_restart_if_empty"));

        Files.writeString(CONFIG.toPath(), "select: 280\nrefill_on_restart_if_empty: false\n");
        // After the reload, clicking with item 280 must mark a corner, so the edited value is read
        // rather than the default.
        type("reload", "join admin", "perm admin fillingmine.admin", "hold admin 280");
        assertEquals("admin: [FillingMine] 1. X:1 Y:2 Z:3\n", type("left admin 1 2 3"));
        assertFalse(YamlConfiguration.loadConfiguration(CONFIG).getBoolean("refill_on_restart_if_empty"));

        // Deleting the file and reloading shows that the defaults are written again when the file
        // is missing.
        CONFIG.delete();
        type("reload");
        assertTrue(CONFIG.isFile());
    }

    @Test
    void onlyAdminsWithTheSelectionItemMarkCorners() {
        type("join admin", "perm admin fillingmine.admin", "hold admin 294", "join bob", "hold bob 294");
        assertEquals("admin: [FillingMine] 1. X:1 Y:2 Z:3\nadmin: [FillingMine] 2. X:4 Y:5 Z:6\ncancelled\n",
                type("left admin 1 2 3", "right admin 4 5 6", "break admin 1 2 3"));
        // Bob holds the item but lacks fillingmine.admin, so his click prints nothing. Once the
        // admin holds item 4, his click is ignored and his break is no longer cancelled.
        assertEquals("broken\n", type("left bob 1 2 3", "hold admin 4", "right admin 4 5 6", "break admin 1 2 3"));
    }

    @Test
    void fmAloneShowsUsageToAdminsOnly() {
        type("join admin", "perm admin fillingmine.admin", "join bob");
        String usage = type("admin /fm");
        assertEquals(5, usage.lines().count());
        assertTrue(usage.startsWith("admin: [FillingMine] /fm create [mine name]\n"));
        // Neither a player without the permission nor the console gets any output, not even the
        // plugin.yml usage, so onCommand returned true for both.
        assertEquals("", type("bob /fm", "/fm"));
        // A non-Player sender, written as a lambda of the one-method CommandSender, gets true from
        // an instance that was never enabled.
        assertTrue(new FillingMine().onCommand(() -> "@", new Command("fm"), "fm", new String[0]));
    }

    @Test
    void createNeedsBothCornersAndStoresTheMine() {
        type("join admin", "perm admin fillingmine.admin", "hold admin 294", "left admin 1 62 1", "hold admin 0");
        assertEquals("admin: [FillingMine] First set points!\n", type("admin /fm create a"));
        assertTrue(create("a", 0).endsWith("admin: [FillingMine] Mine 'a' created!\n"));
        FileConfiguration mines = YamlConfiguration.loadConfiguration(MINES);
        assertEquals(List.of("a"), mines.getList("minelist"));
        // The left-clicked corner is stored as point1 and the right-clicked one as point2, each
        // exactly as clicked, with no reordering into minimum and maximum.
        assertEquals(List.of(1, 62, 1, 0, 60, 0), List.of(mines.getInt("a.point1.x"), mines.getInt("a.point1.y"),
                mines.getInt("a.point1.z"), mines.getInt("a.point2.x"), mines.getInt("a.point2.y"), mines.getInt("a.point2.z")));
        assertEquals("world", mines.getString("a.world"));
        assertEquals(0, mines.getInt("a.material"));
    }

    @Test
    void listNamesTheMinesInCreationOrder() {
        type("join admin", "perm admin fillingmine.admin");
        assertEquals("admin: [FillingMine] List of mines: \n", type("admin /fm list"));
        create("a", 0);
        create("b", 10);
        assertEquals("admin: [FillingMine] List of mines: a, b\n", type("admin /fm list"));
    }

    @Test
    void materialIsStoredForKnownMines() {
        create("a", 0);
        assertEquals("admin: [FillingMine] Material has been changed!\n"
                + "admin: [FillingMine] Mine with this name does not exist!\n"
                + "admin: [FillingMine] use /fm material [mine name] [material id] <material subid>\n",
                type("admin /fm material a 4 3", "admin /fm material b 4", "admin /fm material a"));
        FileConfiguration mines = YamlConfiguration.loadConfiguration(MINES);
        assertEquals(4, mines.getInt("a.material"));
        // The subid is kept under materialS as the string "3".
        assertEquals("3", mines.getString("a.materialS"));

        // The upper-case name A reaches mine a: after the reload, fill gives id 1 with data 0, not
        // 4 and 3. So the name match ignores case, an omitted subid becomes 0, and the setting
        // survives the reload.
        type("admin /fm material A 1", "reload", "admin /fm fill a");
        assertEquals("STONE 1 0\n", type("block 0 60 0"));
    }

    @Test
    void fillSetsEveryBlockAndMakesTheTopLayerCurrent() {
        create("a", 0);
        assertEquals("", type("admin /fm fill a"));
        type("admin /fm material a 1 2", "admin /fm fill a", "join bob", "perm bob fillingmine.mine.a");
        for (int x = 0; x <= 1; x++) {
            for (int y = 60; y <= 62; y++) {
                assertEquals("STONE 1 2\n", type("block " + x + " " + y + " 1"));
            }
        }
        // Bob may break in the top layer at y = 62, but not one layer below while that top layer
        // still has blocks.
        assertEquals("cancelled\nbroken\n", type("break bob 0 61 0", "break bob 0 62 0"));
    }

    @Test
    void removeDropsTheMineAndLaterMinesKeepWorking() {
        create("a", 0);
        create("b", 10);
        create("c", 20);
        assertEquals("admin: [FillingMine] Mine 'a' removed!\n"
                + "admin: [FillingMine] Mine with this name does not exist!\n"
                + "admin: [FillingMine] List of mines: b, c\n",
                type("admin /fm remove a", "admin /fm remove a", "admin /fm list"));
        FileConfiguration mines = YamlConfiguration.loadConfiguration(MINES);
        assertEquals(List.of("b", "c"), mines.getList("minelist"));
        assertFalse(mines.contains("a"));

        type("admin /fm material c 4", "admin /fm fill c", "join bob", "perm bob fillingmine.mine.c");
        // A place inside the box of the removed mine a goes through, so that mine no longer guards
        // its area.
        assertEquals("COBBLESTONE 4 0\ncancelled\nbroken\nplaced\n",
                type("block 21 60 1", "break bob 20 61 0", "break bob 20 62 0", "place bob 0 60 0 4"));
    }

    @Test
    void testLogsTheMaterialId() {
        type("join admin", "perm admin fillingmine.admin");
        assertEquals("[INFO] Test: 1\n", type("admin /fm test STONE"));
    }

    @Test
    void onlyAdminsPlaceOverAMine() {
        create("a", 0);
        type("join bob");
        // At y = 100, above column (1, 1), bob's place is cancelled and the block goes back to
        // air. At x = 2, just outside, his place goes through.
        assertEquals("cancelled\nAIR 0 0\nplaced\nplaced\n",
                type("place bob 1 100 1 4", "block 1 100 1", "place admin 1 100 1 4", "place bob 2 60 0 4"));
    }

    @Test
    void minersBreakTheCurrentLayerFromTheTopDown() {
        create("a", 0);
        type("admin /fm material a 1", "admin /fm fill a", "join bob", "perm bob fillingmine.mine.a", "join carl");
        // Each round breaks three of the layer's four blocks and then tries the block below, which
        // is cancelled while one is left. It then breaks the last one, which makes the next layer
        // down current. On the last round the probe at y = 59 lies under the mine and is still
        // cancelled.
        for (int y = 62; y >= 60; y--) {
            assertEquals("broken\nbroken\nbroken\ncancelled\nbroken\n", type("break bob 0 " + y + " 0",
                    "break bob 0 " + y + " 1", "break bob 1 " + y + " 0", "break bob 0 " + (y - 1) + " 1", "break bob 1 " + y + " 1"));
        }
        // Holding the selection item gives carl no rights without a permission.
        assertEquals("cancelled\ncancelled\nbroken\nbroken\ncancelled\n", type("break bob 0 60 0", "break carl 0 70 0",
                "break admin 0 60 0", "break carl 2 60 0", "hold carl 294", "break carl 0 60 1"));
    }

    @Test
    void reloadCountsWhatRemainsAndRefillsEmptyMinesWhenSet() throws IOException {
        create("full", 0);
        create("part", 10);
        create("empty", 20);
        // part loses its four top blocks and one at y = 61, which leaves 12 − 5 = 7. empty gets
        // material 1 but is never filled.
        type("admin /fm material full 1", "admin /fm fill full", "admin /fm material part 1", "admin /fm fill part",
                "admin /fm material empty 1", "break admin 10 62 0", "break admin 10 62 1", "break admin 11 62 0",
                "break admin 11 62 1", "break admin 10 61 0");
        Files.writeString(CONFIG.toPath(), "refill_on_restart_if_empty: false\n");
        String log = type("reload");
        assertTrue(log.contains("'full' Status: 12 blocks remain."));
        assertTrue(log.contains("'part' Status: 7 blocks remain."));
        assertTrue(log.contains("'empty' Status: 0 blocks remain."));
        assertEquals("AIR 0 0\n", type("block 20 60 0"));

        Files.writeString(CONFIG.toPath(), "refill_on_restart_if_empty: true\n");
        assertTrue(type("reload").contains("'empty' was filled."));
        assertEquals("STONE 1 0\n", type("block 20 60 0"));
    }
}
