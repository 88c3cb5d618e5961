/*
 * Stand-in for the Minecraft server, so that the plugins can be started and tried here. It has one
 * world of air named "world" and Vault's permission and economy providers, loads every jar in
 * plugins/ from its plugin.yml, and plays the players' part from lines typed on standard input.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

    private static final String HELP = String.join(System.lineSeparator(),
            "join <player>", "perm <player> <node>", "money <player> [amount]", "hold <player> <item id>",
            "left <player> <x> <y> <z>", "right <player> <x> <y> <z>", "break <player> <x> <y> <z>",
            "place <player> <x> <y> <z> <id>", "block <x> <y> <z>", "<player> /<command> [args]",
            "/<command> [args]", "mobs", "reload", "stop");

    /** A plugin's plugin.yml and the class loader of its jar. */
    private record Description(Map<String, Object> yml, ClassLoader loader) {
    }

    private final World world = new World("world");
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final Logger logger = Logger.getAnonymousLogger();
    private final Permission permission = new Permission();
    private final Economy economy = new Economy();
    private final Map<String, Player> players = new HashMap<>();
    private final List<Description> descriptions = new ArrayList<>();
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();

    public Server() {
        Bukkit.setServer(this);
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                System.out.println("[" + record.getLevel() + "] " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        servicesManager.register(Permission.class, permission);
        servicesManager.register(Economy.class, economy);
    }

    public static void main(String[] args) throws IOException {
        Server server = new Server();
        File[] jars = new File("plugins").listFiles((folder, name) -> name.endsWith(".jar"));
        if (jars != null) {
            Arrays.sort(jars);
            for (File jar : jars) {
                server.load(jar);
            }
        }
        server.enable();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && server.type(line); line = in.readLine()) {
        }
    }

    /** Reads the plugin.yml of a plugin's jar, or of its class folder. */
    public void load(File plugin) throws IOException {
        URLClassLoader loader = new URLClassLoader(new URL[] {plugin.toURI().toURL()}, Server.class.getClassLoader());
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            descriptions.add(new Description(new Yaml().load(in), loader));
        }
    }

    /** Creates a new instance of each plugin's main class and enables it. */
    public void enable() {
        for (Description description : descriptions) {
            String name = (String) description.yml().get("name");
            logger.info("Enabling " + name);
            try {
                JavaPlugin plugin = (JavaPlugin) description.loader().loadClass((String) description.yml().get("main"))
                        .getDeclaredConstructor().newInstance();
                plugin.init(name);
                plugins.put(name, plugin);
                plugin.onEnable();
            } catch (Exception e) {
                e.printStackTrace(System.out);
            }
        }
    }

    private void disable() {
        plugins.forEach((name, plugin) -> {
            logger.info("Disabling " + name);
            plugin.onDisable();
        });
        plugins.clear();
        pluginManager.clear();
    }

    public World getWorld(String name) {
        // Only the single world named "world" is found, and any other name gives null. A Bukkit
        // server looks up each of its loaded worlds by name.
        return world.getName().equals(name) ? world : null;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    public Logger getLogger() {
        return logger;
    }

    private Block blockAt(String[] words, int first) {
        return world.getBlockAt(Integer.parseInt(words[first]), Integer.parseInt(words[first + 1]),
                Integer.parseInt(words[first + 2]));
    }

    /** Hands a command to the plugin whose plugin.yml declares it; its usage goes back on false. */
    private void command(CommandSender sender, String name, String[] args) {
        for (Description description : descriptions) {
            Map<?, ?> commands = (Map<?, ?>) description.yml().get("commands");
            // Only the exact command name from plugin.yml matches here. Bukkit also registers the
            // aliases listed there.
            if (commands != null && commands.containsKey(name)) {
                if (!plugins.get(description.yml().get("name")).onCommand(sender, new Command(name), name, args)) {
                    sender.sendMessage((String) ((Map<?, ?>) commands.get(name)).get("usage"));
                }
                return;
            }
        }
        sender.sendMessage("Unknown command.");
    }

    /** Carries out one typed line and prints what comes back; false once the server has stopped. */
    public boolean type(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            if (words[0].startsWith("/")) {
                command(() -> "CONSOLE", words[0].substring(1), Arrays.copyOfRange(words, 1, words.length));
            } else if (words.length > 1 && words[1].startsWith("/")) {
                command(players.get(words[0]), words[1].substring(1), Arrays.copyOfRange(words, 2, words.length));
            } else {
                switch (words[0]) {
                    case "join" -> players.put(words[1], new Player(words[1], new Location(world, 0, 64, 0)));
                    case "perm" -> permission.playerAdd(words[1], words[2]);
                    case "money" -> {
                        if (words.length > 2) {
                            economy.setBalance(words[1], Double.parseDouble(words[2]));
                        }
                        System.out.println(words[1] + " has " + economy.getBalance(words[1]));
                    }
                    case "hold" -> players.get(words[1]).setItemInHand(new ItemStack(Integer.parseInt(words[2])));
                    case "left", "right" -> {
                        Player player = players.get(words[1]);
                        ItemStack item = player.getItemInHand();
                        pluginManager.callEvent(new PlayerInteractEvent(player,
                                words[0].equals("left") ? Action.LEFT_CLICK_BLOCK : Action.RIGHT_CLICK_BLOCK,
                                item.getTypeId() == 0 ? null : item, blockAt(words, 2)));
                    }
                    case "break" -> {
                        Block block = blockAt(words, 2);
                        BlockBreakEvent event = new BlockBreakEvent(block, players.get(words[1]));
                        pluginManager.callEvent(event);
                        if (!event.isCancelled()) {
                            // The block just turns to air, with no item dropped, whereas a real
                            // server drops the block's item for the player.
                            block.setTypeIdAndData(0, (byte) 0, false);
                        }
                        System.out.println(event.isCancelled() ? "cancelled" : "broken");
                    }
                    case "place" -> {
                        Block block = blockAt(words, 2);
                        int typeId = block.getTypeId();
                        byte data = block.getData();
                        block.setTypeIdAndData(Integer.parseInt(words[5]), (byte) 0, false);
                        BlockPlaceEvent event = new BlockPlaceEvent(block, players.get(words[1]));
                        pluginManager.callEvent(event);
                        if (event.isCancelled()) {
                            block.setTypeIdAndData(typeId, data, false);
                        }
                        System.out.println(event.isCancelled() ? "cancelled" : "placed");
                    }
                    case "block" -> {
                        Block block = blockAt(words, 1);
                        System.out.println(block.getType() + " " + block.getTypeId() + " " + block.getData());
                    }
                    case "mobs" -> world.getEntities().forEach(System.out::println);
                    case "reload" -> {
                        // This reload keeps the plugin.yml maps and class loaders read by load()
                        // and only makes new plugin instances. Bukkit's reload loads the plugins
                        // from disk again.
                        disable();
                        enable();
                    }
                    case "stop" -> {
                        disable();
                        return false;
                    }
                    default -> System.out.println(HELP);
                }
            }
        } catch (Exception e) {
            (e instanceof InvocationTargetException ? e.getCause() : e).printStackTrace(System.out);
        }
        return true;
    }
}
