/*
 * Turns a Bukkit server plugin into a tool for defining and guarding refillable rectangular mines.
 * Admins mark two corners by clicking blocks with the configured selection item, and the corners
 * are kept per player until `/fm create` hands them to the `minesUkladanie` store. Block place and
 * break events ask that store whether to cancel. Permission checks go through the Vault
 * `Permission` service fetched in `onEnable`, which must be obtained before the store is built
 * because the store keeps the same reference.
 */
package eu.eldebex;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class FillingMine extends JavaPlugin implements Listener {

    /**
     * Plugin configuration holding the selection item id under "select" and the restart-refill
     * flag, read on every interaction and break event.
     */
    FileConfiguration config;
    /**
     * Vault permission provider shared with the mine store; events and commands call it, so it
     * must be set before any event arrives.
     */
    public Permission perms;
    /**
     * Single mine store that owns all mine geometry and layer counters; created once in
     * `onEnable`.
     */
    minesUkladanie mineData;
    /**
     * Corner coordinates per player: the sur1 maps hold corner 1 (left click) and the sur2 maps
     * hold corner 2 (right click). Each click overwrites that player's earlier corner, and entries
     * stay in place after a mine is created.
     */
    Map<Player, Integer> sur1x = new HashMap<Player, Integer>();
    Map<Player, Integer> sur1y = new HashMap<Player, Integer>();
    Map<Player, Integer> sur1z = new HashMap<Player, Integer>();
    Map<Player, Integer> sur2x = new HashMap<Player, Integer>();
    Map<Player, Integer> sur2y = new HashMap<Player, Integer>();
    Map<Player, Integer> sur2z = new HashMap<Player, Integer>();

    @Override
    public void onEnable() {
        // Registers this class so the three `@EventHandler` methods receive events.
        getServer().getPluginManager().registerEvents(this, this);

        try {
            this.config = this.getConfig();
            File configplugininfo = new File(
                    "plugins" + File.separator + "FillingMine" + File.separator + "config.yml");
            configplugininfo.getParentFile().mkdir();
            // Writes defaults only for missing keys, so values an admin has already edited survive
            // the `saveConfig` call.
            if (!this.config.contains("select")) {
                this.config.set("select", 294);
            }
            if (!this.config.contains("refill_on_restart_if_empty")) {
                this.config.set("refill_on_restart_if_empty", true);
            }
            this.saveConfig();
        } catch (Exception e) {
        }
        // Permissions are set up before the store is built because the store's constructor may
        // already check or refill mines using this provider.
        this.setupPermissions();
        mineData = new minesUkladanie(perms, config.getBoolean("refill_on_restart_if_empty"));
    }

    @Override
    public void onDisable() {
    }

    @EventHandler(priority = EventPriority.NORMAL)
    public void onPlayerInteract(PlayerInteractEvent event) {
        // Only admins holding the configured item and clicking a block set corners; every other
        // interaction is left untouched.
        if (perms.has(event.getPlayer(), "fillingmine.admin")) {
            if (event.hasItem()) {
                if (event.hasBlock()) {
                    if (event.getItem().getTypeId() == config.getInt("select")) {

                        // Right click records corner 2 and echoes its coordinates to the player,
                        // for example "2. X:10 Y:64 Z:-5".
                        if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
                            this.napis("2. X:" + String.valueOf(event.getClickedBlock().getX()) + " Y:" + String.valueOf(event.getClickedBlock().getY()) + " Z:" + String.valueOf(event.getClickedBlock().getZ()), event.getPlayer());
                            sur2x.put(event.getPlayer(), event.getClickedBlock().getX());
                            sur2y.put(event.getPlayer(), event.getClickedBlock().getY());
                            sur2z.put(event.getPlayer(), event.getClickedBlock().getZ());
                        }
                        if (event.getAction() == Action.LEFT_CLICK_BLOCK) {
                            this.napis("1. X:" + String.valueOf(event.getClickedBlock().getX()) + " Y:" + String.valueOf(event.getClickedBlock().getY()) + " Z:" + String.valueOf(event.getClickedBlock().getZ()), event.getPlayer());
                            sur1x.put(event.getPlayer(), event.getClickedBlock().getX());
                            sur1y.put(event.getPlayer(), event.getClickedBlock().getY());
                            sur1z.put(event.getPlayer(), event.getClickedBlock().getZ());
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks up the registered Vault `Permission` service and stores its provider in `perms`; the
     * boolean result is not used by `onEnable`.
     */
    private boolean setupPermissions() {
        RegisteredServiceProvider<Permission> rsp = this.getServer().getServicesManager().getRegistration(Permission.class);
        this.perms = rsp.getProvider();
        return this.perms != null;
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onBlockPlace(BlockPlaceEvent event) {
        // `mozePolozit` returns true when the placement must be blocked, so true maps directly to
        // cancelling.
        if (mineData.mozePolozit(event.getBlock(), event.getPlayer())) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onBlockBreak(BlockBreakEvent event) {
        // For an admin holding the selection item, the break is cancelled. This lets a left click
        // mark corner 1 without destroying the block. Anyone else gets the mine check.
        if (event.getPlayer().getItemInHand().getTypeId() == config.getInt("select")) {
            // A non-admin holding the selection item is treated like any other player and goes
            // through the mine check.
            if (!perms.has(event.getPlayer(), "fillingmine.admin")) {
                if (mineData.mozeZnicit(event.getBlock(), event.getPlayer())) {
                    event.setCancelled(true);
                }
            } else {
                event.setCancelled(true);
            }
        } else if (mineData.mozeZnicit(event.getBlock(), event.getPlayer())) {
            event.setCancelled(true);
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Only players are handled, and only the "fm" command by holders of fillingmine.admin;
        // every other sender or case falls through silently.
        if (sender instanceof Player) {
            Player player = (Player) sender;
            if (cmd.getName().equalsIgnoreCase("fm")) {
                if (perms.has(player, "fillingmine.admin")) {
                    if (args.length > 0) {
                        if (args[0].equalsIgnoreCase("create")) {
                            if (args.length > 1) {
                                // Only the x maps are checked, because each click stores x, y and
                                // z together, so a non-null x implies the other two are present.
                                if (sur1x.get(player) != null && sur2x.get(player) != null) {
                                    mineData.vytvorMine(sur1x.get(player), sur1y.get(player), sur1z.get(player), sur2x.get(player), sur2y.get(player), sur2z.get(player), args[1], player.getWorld().getName());
                                    this.napis("Mine '" + args[1] + "' created!", player);
                                } else {
                                    this.napis("First set points!", player);
                                }
                            }
                        } else if (args[0].equalsIgnoreCase("remove")) {
                            if (args.length > 1) {
                                if (mineData.vymazMine(args[1])) {
                                    this.napis("Mine '" + args[1] + "' removed!", player);
                                } else {
                                    this.napis("Mine with this name does not exist!", player);
                                }
                            }
                        } else if (args[0].equalsIgnoreCase("list")) {
                            String[] nazvy = mineData.dajNazvy();
                            // Joins the names with ", ", for example {"a","b","c"} gives "a, b,
                            // c"; with no mines the list part is empty.
                            String listnaziev = nazvy.length > 0 ? nazvy[0] : "";
                            for (int i = 1; i < nazvy.length; i++) {
                                listnaziev = listnaziev + ", " + nazvy[i];
                            }
                            this.napis("List of mines: " + listnaziev, player);
                        } else if (args[0].equalsIgnoreCase("material")) {
                            // Four or more arguments also pass a data sub-id as text; with exactly
                            // three, the sub-id is reset to "0". The id argument goes through
                            // `Integer.parseInt`, so it must be numeric.
                            if (args.length > 3) {
                                if (mineData.nastavMaterial(args[1], Integer.parseInt(args[2]), args[3])) {
                                    this.napis("Material has been changed!", player);
                                } else {
                                    this.napis("Mine with this name does not exist!", player);
                                }
                            } else if (args.length > 2) {
                                if (mineData.nastavMaterial(args[1], Integer.parseInt(args[2]))) {
                                    this.napis("Material has been changed!", player);
                                } else {
                                    this.napis("Mine with this name does not exist!", player);
                                }
                            } else {
                                this.napis("use /fm material [mine name] [material id] <material subid>", player);
                            }
                        } else if (args[0].equalsIgnoreCase("fill")) {
                            if (args.length > 1) {
                                // Refills the named mine; an unknown name makes `zapln` return
                                // false and nothing is reported to the player.
                                mineData.zapln(args[1]);
                            }
                        } else if (args[0].equalsIgnoreCase("test")) {
                            // `Material.getMaterial` takes a material name here and the numeric id
                            // is logged to the server console, not sent to the player.
                            Material m = Material.getMaterial(args[1]);
                            int idtest = m.getId();
                            Bukkit.getLogger().info("Test: " + idtest);
                        }
                    } else {
                        this.napis("/fm create [mine name]", player);
                        this.napis("/fm list", player);
                        this.napis("/fm fill [mine name]", player);
                        this.napis("/fm remove [mine name]", player);
                        this.napis("/fm material [mine name] [material id] <material subid>", player);
                        return true;
                    }
                }
            }
        }
        // Returns true in every case, so Bukkit never prints the command's usage text.
        return true;
    }

    /**
     * Sends a chat line with a yellow "[FillingMine]" prefix followed by the text in white.
     */
    public void napis(String text, Player player) {
        player.sendMessage(ChatColor.YELLOW + "[FillingMine] " + ChatColor.WHITE + text);
    }
}
