/*
 * Lets players pay in-game money through Vault to spawn mobs at their own location with the /pfm
 * command. onEnable writes any missing message templates and mob entries into config.yml, saves
 * it, then looks up the Vault permission and economy services. onCommand reads each mob's limit
 * and price from the config, checks the count, the permission and the balance, spawns the mobs,
 * withdraws the cost and reports back through napis. The config, perms and economy fields are
 * filled in onEnable and only read afterwards.
 */
package eu.eldebex;

import java.io.File;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public final class payForMob extends JavaPlugin {

    /**
     * Assigned in onEnable; onCommand and napis read it, so neither may run before onEnable.
     */
    FileConfiguration config;
    /**
     * Filled by setupPermissions; onCommand calls has on it without a null check, so it must be
     * set before any purchase.
     */
    public Permission perms = null;
    /**
     * Filled by setupEconomy, and stays null when no economy provider is registered.
     */
    public Economy economy = null;

    @Override
    public void onEnable() {
        try {
            config = getConfig();
            // Builds the path plugins/payForMob/config.yml only so that its parent folder can be
            // created; mkdir makes just that last folder.
            File configplugininfo = new File("plugins" + File.separator + "payForMob" + File.separator + "config.yml");
            configplugininfo.getParentFile().mkdir();

            // Each default is written only when its key is absent, so values edited by an admin
            // survive a restart.
            if (!config.contains("general.prefix")) {
                config.set("general.prefix", "[Pay For Mob]");
            }
            if (!config.contains("locale.limit")) {
                config.set("locale.limit", "%req no! %limit is maximum!");
            }
            if (!config.contains("locale.nofound")) {
                config.set("locale.nofound", "Mob %mob not found!");
            }
            if (!config.contains("locale.spawn")) {
                config.set("locale.spawn", "You spawned %req %mobs for %price$");
            }
            if (!config.contains("locale.nomoney")) {
                config.set("locale.nomoney", "You need %price$!");
            }
            if (!config.contains("locale.noperm")) {
                config.set("locale.noperm", "You don't have the permissions for mob: %mob!");
            }
            if (!config.contains("locale.price")) {
                config.set("locale.price", "Mob: %mob Limit: %limit Price: %price");
            }

            // A mob can be bought only while mobs.<name>.limit is above zero; only pig, chicken,
            // sheep and cow get defaults, and other names need entries added by hand.
            if (!config.contains("mobs.pig.limit")) {
                config.set("mobs.pig.limit", 2);
            }
            if (!config.contains("mobs.pig.price")) {
                config.set("mobs.pig.price", 20);
            }

            if (!config.contains("mobs.chicken.limit")) {
                config.set("mobs.chicken.limit", 2);
            }
            if (!config.contains("mobs.chicken.price")) {
                config.set("mobs.chicken.price", 10);
            }

            if (!config.contains("mobs.sheep.limit")) {
                config.set("mobs.sheep.limit", 2);
            }
            if (!config.contains("mobs.sheep.price")) {
                config.set("mobs.sheep.price", 30);
            }

            if (!config.contains("mobs.cow.limit")) {
                config.set("mobs.cow.limit", 2);
            }
            if (!config.contains("mobs.cow.price")) {
                config.set("mobs.cow.price", 40);
            }

            // Writes the defaults to disk so they show up in config.yml.
            saveConfig();
        } catch (Exception e) {
            e.printStackTrace();
        }
        setupPermissions();
        setupEconomy();
    }

    @Override
    public void onDisable() {
    }

    /**
     * Stores the provider of the Permission service registered with the Bukkit services manager
     * and returns whether one was found.
     */
    private boolean setupPermissions() {
        RegisteredServiceProvider<Permission> rsp = getServer().getServicesManager().getRegistration(Permission.class);
        perms = rsp.getProvider();
        if (perms != null) {
            return true;
        }
        return false;
    }

    /**
     * Unlike setupPermissions, this checks the registration for null first and leaves economy null
     * when nothing is registered.
     */
    private Boolean setupEconomy() {
        RegisteredServiceProvider<Economy> economyProvider = getServer().getServicesManager().getRegistration(Economy.class);
        if (economyProvider != null) {
            economy = economyProvider.getProvider();
        }
        if (economy != null) {
            return true;
        }
        return false;

    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Console and other non-player senders are dropped silently; returning true keeps Bukkit
        // from printing the usage text.
        if (!(sender instanceof Player)) {
            return true;
        }
        Player player = (Player) sender;
        if (cmd.getName().equalsIgnoreCase("pfm")) {
            // Returning false makes Bukkit show the command's usage message.
            if (args.length < 1) {
                return false;
            }
            if (args[0].equalsIgnoreCase("price")) {
                if (args.length < 2) {
                    return false;
                }
                // getInt yields 0 for a missing path, so an unknown mob and a mob with limit 0
                // both get the not-found message; the lookup uses args[1] exactly as typed, so it
                // is case-sensitive.
                if (config.getInt("mobs." + args[1] + ".limit") > 0) {
                    // Only %mob uses plain replace; %limit and %price go through replaceAll as
                    // regex patterns, which match literally here because they hold no special
                    // characters.
                    String vysledok = config.getString("locale.price").replace("%mob", args[1]);
                    vysledok = vysledok.replaceAll("%limit", Integer.toString(config.getInt("mobs." + args[1] + ".limit")));
                    vysledok = vysledok.replaceAll("%price", Integer.toString(config.getInt("mobs." + args[1] + ".price")));
                    napis(vysledok, player);
                } else {
                    napis(config.getString("locale.nofound").replace("%mob", args[1]), player);
                }
                return true;
            }
            // Number of mobs to buy: 1 when omitted, and a non-numeric value shows the usage
            // message.
            int pocet;

            if (args.length < 2) {
                pocet = 1;
            } else {
                try {
                    pocet = Integer.parseInt(args[1]);
                } catch (NumberFormatException e) {
                    return false;
                }
            }
            if (config.getInt("mobs." + args[0] + ".limit") > 0) {
                // The count must lie in 0..limit; with pig limit 2, "/pfm pig 3" gets the limit
                // message, while "/pfm pig 0" passes, costs 0 and spawns nothing.
                if (pocet >= 0 && config.getInt("mobs." + args[0] + ".limit") >= pocet) {
                    // The permission node is built from the mob name as typed, e.g. payformob.pig.
                    if (perms.has(player, "payformob." + args[0])) {
                        // Total cost is price times count, e.g. two pigs at 20 cost 40.
                        int cena = (config.getInt("mobs." + args[0] + ".price")) * pocet;
                        if (economy.getBalance(player.getName()) < cena) {
                            String vysledok = config.getString("locale.nomoney").replaceAll("%price", Integer.toString(cena));
                            napis(vysledok, player);
                        } else {
                            // The name is matched case-insensitively here, even though the config
                            // lookup above is case-sensitive; a configured name missing from this
                            // chain leaves spawni null.
                            EntityType spawni = null;
                            if (args[0].equalsIgnoreCase("bat")) {
                                spawni = EntityType.BAT;
                            } else if (args[0].equalsIgnoreCase("blaze")) {
                                spawni = EntityType.BLAZE;
                            } else if (args[0].equalsIgnoreCase("cavespider")) {
                                spawni = EntityType.CAVE_SPIDER;
                            } else if (args[0].equalsIgnoreCase("chicken")) {
                                spawni = EntityType.CHICKEN;
                            } else if (args[0].equalsIgnoreCase("cow")) {
                                spawni = EntityType.COW;
                            } else if (args[0].equalsIgnoreCase("creeper")) {
                                spawni = EntityType.CREEPER;
                            } else if (args[0].equalsIgnoreCase("enderdragon")) {
                                spawni = EntityType.ENDER_DRAGON;
                            } else if (args[0].equalsIgnoreCase("enderman")) {
                                spawni = EntityType.ENDERMAN;
                            } else if (args[0].equalsIgnoreCase("ghast")) {
                                spawni = EntityType.GHAST;
                            } else if (args[0].equalsIgnoreCase("giant")) {
                                spawni = EntityType.GIANT;
                            } else if (args[0].equalsIgnoreCase("irongolem")) {
                                spawni = EntityType.IRON_GOLEM;
                            } else if (args[0].equalsIgnoreCase("magmacube")) {
                                spawni = EntityType.MAGMA_CUBE;
                            } else if (args[0].equalsIgnoreCase("mushroomcow")) {
                                spawni = EntityType.MUSHROOM_COW;
                            } else if (args[0].equalsIgnoreCase("ocelot")) {
                                spawni = EntityType.OCELOT;
                            } else if (args[0].equalsIgnoreCase("pig")) {
                                spawni = EntityType.PIG;
                            } else if (args[0].equalsIgnoreCase("pigzombie")) {
                                spawni = EntityType.PIG_ZOMBIE;
                            } else if (args[0].equalsIgnoreCase("sheep")) {
                                spawni = EntityType.SHEEP;
                            } else if (args[0].equalsIgnoreCase("silverfish")) {
                                spawni = EntityType.SILVERFISH;
                            } else if (args[0].equalsIgnoreCase("skeleton")) {
                                spawni = EntityType.SKELETON;
                            } else if (args[0].equalsIgnoreCase("slime")) {
                                spawni = EntityType.SLIME;
                            } else if (args[0].equalsIgnoreCase("spider")) {
                                spawni = EntityType.SPIDER;
                            } else if (args[0].equalsIgnoreCase("squid")) {
                                spawni = EntityType.SQUID;
                            } else if (args[0].equalsIgnoreCase("villager")) {
                                spawni = EntityType.VILLAGER;
                            } else if (args[0].equalsIgnoreCase("witch")) {
                                spawni = EntityType.WITCH;
                            } else if (args[0].equalsIgnoreCase("wither")) {
                                spawni = EntityType.WITHER;
                            } else if (args[0].equalsIgnoreCase("wolf")) {
                                spawni = EntityType.WOLF;
                            } else if (args[0].equalsIgnoreCase("zombie")) {
                                spawni = EntityType.ZOMBIE;
                            }
                            // Spawning comes before the withdrawal, so an unmapped name returns
                            // without charging the player.
                            if (spawni != null) {
                                for (int i = 0; i < pocet; i++) {
                                    // One spawn call per requested mob, all at the player's
                                    // current location.
                                    player.getWorld().spawnCreature(player.getLocation(), spawni);
                                }
                            } else {
                                napis(config.getString("locale.nofound").replace("%mob", args[0]), player);
                                return true;
                            }
                            economy.withdrawPlayer(player.getName(), cena);
                            // The default template contains %mobs, and replace("%mob") turns it
                            // into the name plus "s", e.g. "You spawned 2 pigs for 40$".
                            String vysledok = config.getString("locale.spawn").replaceAll("%req", Integer.toString(pocet));
                            vysledok = vysledok.replace("%mob", args[0]);
                            vysledok = vysledok.replaceAll("%price", Integer.toString(cena));
                            napis(vysledok, player);
                        }
                    } else {
                        String vysledok = config.getString("locale.noperm").replace("%mob", args[0]);
                        napis(vysledok, player);
                    }

                } else {
                    // args[1] always exists here: with no count given, pocet is 1, and since the
                    // limit is at least 1 that case passes the check above.
                    String vysledok = config.getString("locale.limit").replaceAll("%req", args[1]);
                    // The limit is read as a string here, giving the same digits that getInt
                    // returns above.
                    vysledok = vysledok.replaceAll("%limit", (config.getString("mobs." + args[0] + ".limit")));

                    napis(vysledok, player);
                }
            } else {
                // Reached when the mob has no entry or a limit of 0 or below.
                napis(config.getString("locale.nofound").replace("%mob", args[0]), player);
            }
            return true;
        }
        // Commands other than pfm are not handled and report failure to Bukkit.
        return false;
    }

    /**
     * Shows the configured prefix in yellow, then the message in white.
     */
    public void napis(String text, Player player) {
        player.sendMessage(ChatColor.YELLOW + config.getString("general.prefix") + " " + ChatColor.WHITE + text);
    }
}
