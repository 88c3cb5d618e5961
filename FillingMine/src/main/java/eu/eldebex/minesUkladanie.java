/*
 * Stores up to 100 named cuboid mines in parallel arrays and persists them to
 * plugins/FillingMine/mines.yml. The constructor loads every mine, sorts its corners and scans the
 * world to work out how many blocks are still left, refilling empty mines if asked. During play,
 * `mozeZnicit` tracks mining top-down, one layer at a time, through two counters per mine: the
 * current layer offset and the blocks left in it. `zapln` resets those counters after filling.
 * Create, remove and material changes update both the arrays and the YAML file, and then save it.
 */
package eu.eldebex;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class minesUkladanie {

    private FileConfiguration mines;
    Permission perms;
    private FileConfiguration customConfig = null;
    private File customConfigFile = null;
    /**
     * Per-mine integers indexed by mine slot (layout in the comment below); slot 7 is the offset
     * of the layer now being mined above the lowest y, -1 once the mine is empty, and slot 9 is
     * the block count of one horizontal layer.
     */
    private int[][] minesdata = new int[100][10];
    /**
     * Data sub-id per mine kept as text, parsed to a byte when filling; "0" by default.
     */
    private String[] minesdataS = new String[100];
    /**
     * Mine names in slot order; `nazvy`, `svet`, `minesdataS` and `minesdata` always share the
     * same index for one mine.
     */
    private String[] nazvy = new String[100];
    private String[] svet = new String[100];
    /**
     * Number of used slots; entries at index pocet and above are not read by lookups.
     */
    private int pocet = 0;

    /*
     minesdata[CIS][0] = x1
     minesdata[CIS][1] = y1
     minesdata[CIS][2] = z1
     minesdata[CIS][3] = x2
     minesdata[CIS][4] = y2
     minesdata[CIS][5] = z2
     minesdata[CIS][6] = materialid
     minesdata[CIS][7] = aktualna vyska mapy (kde zacina posledna vyrstva)
     minesdata[CIS][8] = kolko blokov bude posledna vrstva ([riadky x stlpce] - zvysne bloky na vrstve)
     minesdata[CIS][9] = pocet blokov vo vyrtsve
     */
    public minesUkladanie(Permission permsl, boolean naplnitNaZaciatku) {
        // The constructor reads mines.yml, fills slots 0..pocet-1, and computes each mine's
        // remaining blocks by scanning its world, so every saved world must be loaded when this
        // runs.
        perms = permsl;
        customConfigFile = new File(
                "plugins" + File.separator + "FillingMine" + File.separator + "mines.yml");
        this.customConfig = YamlConfiguration.loadConfiguration(customConfigFile);
        Bukkit.getLogger().info("[FillingMine] Loading all mines");
        if (customConfig.contains("minelist")) {
            // Copies the saved name list into the fixed array; list order decides each mine's
            // slot.
            customConfig.getList("minelist").toArray(nazvy);
            pocet = customConfig.getList("minelist").size();
            for (int i = 0; i < pocet; i++) {
                Bukkit.getLogger().info("[FillingMine] Mine #" + i + " '" + nazvy[i] + "' Calculating status...");
                // Corners are stored raw in the file, so each axis is sorted here to make index
                // 0/1/2 the minimum and 3/4/5 the maximum.
                if (customConfig.getInt(nazvy[i] + ".point1.x") < customConfig.getInt(nazvy[i] + ".point2.x")) {
                    minesdata[i][0] = customConfig.getInt(nazvy[i] + ".point1.x");
                    minesdata[i][3] = customConfig.getInt(nazvy[i] + ".point2.x");
                } else {
                    minesdata[i][0] = customConfig.getInt(nazvy[i] + ".point2.x");
                    minesdata[i][3] = customConfig.getInt(nazvy[i] + ".point1.x");
                }
                if (customConfig.getInt(nazvy[i] + ".point1.y") < customConfig.getInt(nazvy[i] + ".point2.y")) {
                    minesdata[i][1] = customConfig.getInt(nazvy[i] + ".point1.y");
                    minesdata[i][4] = customConfig.getInt(nazvy[i] + ".point2.y");
                } else {
                    minesdata[i][1] = customConfig.getInt(nazvy[i] + ".point2.y");
                    minesdata[i][4] = customConfig.getInt(nazvy[i] + ".point1.y");
                }
                if (customConfig.getInt(nazvy[i] + ".point1.z") < customConfig.getInt(nazvy[i] + ".point2.z")) {
                    minesdata[i][2] = customConfig.getInt(nazvy[i] + ".point1.z");
                    minesdata[i][5] = customConfig.getInt(nazvy[i] + ".point2.z");
                } else {
                    minesdata[i][2] = customConfig.getInt(nazvy[i] + ".point2.z");
                    minesdata[i][5] = customConfig.getInt(nazvy[i] + ".point1.z");
                }
                minesdata[i][6] = customConfig.getInt(nazvy[i] + ".material");
                minesdataS[i] = customConfig.getString(nazvy[i] + ".materialS");
                // Mines saved without a sub-id default to "0" so `zapln` can always parse it.
                if (minesdataS[i] == null) {
                    minesdataS[i] = "0";
                }
                // Blocks per layer, x-width times z-width inclusive; for example x 0..2 and z 0..3
                // gives 3*4 = 12.
                minesdata[i][9] = (minesdata[i][3] - minesdata[i][0] + 1) * (minesdata[i][5] - minesdata[i][2] + 1);
                svet[i] = customConfig.getString(nazvy[i] + ".world");
                minesdata[i][7] = 0;
                int pocetriadok = 0;
                // Starts at -1 because it is incremented at the top of each layer pass, so the
                // first layer gets offset 0.
                int pocetstlp = -1;
                // Scan layers from the bottom up until one is not completely filled
                for (int iy = minesdata[i][1]; iy <= minesdata[i][4]; iy++) {
                    pocetstlp++;
                    pocetriadok = 0;
                    for (int ix = minesdata[i][0]; ix <= minesdata[i][3]; ix++) {
                        for (int iz = minesdata[i][2]; iz <= minesdata[i][5]; iz++) {
                            // Only the block type is compared with the mine's material id; the
                            // data value is not checked.
                            if (Material.getMaterial(minesdata[i][6]) == Bukkit.getServer().getWorld(svet[i]).getBlockAt(ix, iy, iz).getType()) {
                                pocetriadok++;
                            }
                        }
                    }
                    // Stops at the first layer from the bottom that is not completely filled; if
                    // every layer is full, the loop ends on the top layer with a full count.
                    if (pocetriadok < minesdata[i][9]) {
                        break;
                    }
                }
                // An empty layer means the layer below is the real top, so the offset steps back
                // and that layer counts as full.
                if (pocetriadok < 1) {
                    pocetstlp--;
                    pocetriadok = minesdata[i][9];
                }
                minesdata[i][7] = pocetstlp;
                minesdata[i][8] = pocetriadok;
                // Remaining blocks: with 9 per layer, two full layers and 4 in the third, the
                // counters become 2 and 4, giving 2*9+4 = 22; an empty bottom layer gives -1 and
                // 9, so -9+9 = 0.
                int pocetspolu = (minesdata[i][7] * minesdata[i][9]) + minesdata[i][8];
                Bukkit.getLogger().info("[FillingMine] Mine #" + i + " '" + nazvy[i] + "' Status: " + String.valueOf(pocetspolu) + " blocks remain.");
                // Only a mine with nothing left is refilled, and only when the restart-refill
                // setting is true.
                if (pocetspolu < 1 && naplnitNaZaciatku) {
                    zapln(nazvy[i]);
                    Bukkit.getLogger().info("[FillingMine] Mine #" + i + " '" + nazvy[i] + "' was filled.");
                }
            }
            Bukkit.getLogger().info("[fillingMine] Loading complete!");
        } else {
            Bukkit.getLogger().info("[fillingMine] No found!");
        }
    }

    /**
     * Writes the in-memory YAML to mines.yml; an IOException is logged and the in-memory state is
     * kept.
     */
    private void uloz() {
        try {
            this.customConfig.save(customConfigFile);
        } catch (IOException ex) {
            Logger.getLogger(minesUkladanie.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Removes the named mine from the file and the arrays, then rewrites minelist and saves;
     * returns false if the name is unknown.
     */
    public boolean vymazMine(String nazov) {
        int id = dajId(nazov);
        if (id >= 0) {
            customConfig.set(nazvy[id], null);
            // Shifts every later slot down by one so slots stay contiguous; geometry rows are
            // cloned so two slots never share one array.
            for (int i = id; i < pocet; i++) {
                minesdata[i] = minesdata[i + 1].clone();
                minesdataS[i] = minesdataS[i + 1];
                nazvy[i] = nazvy[i + 1];
                svet[i] = svet[i + 1];
            }
            pocet--;
            String[] docasnazov = new String[pocet];
            for (int i = 0; i < pocet; i++) {
                docasnazov[i] = nazvy[i];
            }
            customConfig.set("minelist", docasnazov);
            this.uloz();
            return true;
        }
        return false;
    }

    /**
     * Adds a mine in the next free slot with sorted corners, material 0 and sub-id "0", and saves
     * it; the name is not checked for duplicates.
     */
    public void vytvorMine(int x1, int y1, int z1, int x2, int y2, int z2, String nazov, String svett) {
        nazvy[pocet] = nazov;
        if (x1 < x2) {
            minesdata[pocet][0] = x1;
            minesdata[pocet][3] = x2;
        } else {
            minesdata[pocet][0] = x2;
            minesdata[pocet][3] = x1;
        }
        if (y1 < y2) {
            minesdata[pocet][1] = y1;
            minesdata[pocet][4] = y2;
        } else {
            minesdata[pocet][1] = y2;
            minesdata[pocet][4] = y1;
        }
        if (z1 < z2) {
            minesdata[pocet][2] = z1;
            minesdata[pocet][5] = z2;
        } else {
            minesdata[pocet][2] = z2;
            minesdata[pocet][5] = z1;
        }
        // Counters start at zero, so until `zapln` or a restart rescans the world, only the bottom
        // layer counts as mineable.
        minesdata[pocet][6] = 0;
        minesdata[pocet][7] = 0;
        minesdata[pocet][8] = 0;
        minesdata[pocet][9] = (minesdata[pocet][3] - minesdata[pocet][0] + 1) * (minesdata[pocet][5] - minesdata[pocet][2] + 1);
        minesdataS[pocet] = "0";
        svet[pocet] = svett;
        pocet++;
        String[] docasnazov = new String[pocet];
        for (int i = 0; i < pocet; i++) {
            docasnazov[i] = nazvy[i];
        }
        customConfig.set("minelist", docasnazov);
        // Corners are saved unsorted as given; the constructor sorts them again when the file is
        // loaded.
        customConfig.set(nazov + ".point1.x", x1);
        customConfig.set(nazov + ".point1.y", y1);
        customConfig.set(nazov + ".point1.z", z1);
        customConfig.set(nazov + ".point2.x", x2);
        customConfig.set(nazov + ".point2.y", y2);
        customConfig.set(nazov + ".point2.z", z2);
        customConfig.set(nazov + ".material", 0);
        customConfig.set(nazov + ".materialS", "0");
        customConfig.set(nazov + ".world", svett);
        this.uloz();
    }

    /**
     * Returns a new array holding only the pocet used names.
     */
    public String[] dajNazvy() {
        String[] docasnazov = new String[pocet];
        System.arraycopy(nazvy, 0, docasnazov, 0, pocet);
        return docasnazov;
    }

    /**
     * Case-insensitive search returning the first matching slot, or -1 when no name matches.
     */
    private int dajId(String nazov) {
        int id = -1;
        for (int i = 0; i < pocet; i++) {
            if (nazov.equalsIgnoreCase(nazvy[i])) {
                id = i;
                break;
            }
        }
        return id;
    }

    /**
     * Sets the material id and resets the sub-id to 0 in both the file and memory, then saves; the
     * world is not changed until `zapln` runs.
     */
    public boolean nastavMaterial(String nazov, int material) {
        if (dajId(nazov) >= 0) {
            customConfig.set(nazvy[dajId(nazov)] + ".material", material);
            customConfig.set(nazvy[dajId(nazov)] + ".materialS", 0);
            minesdata[dajId(nazov)][6] = material;
            minesdataS[dajId(nazov)] = "0";
            this.uloz();
            return true;
        }
        return false;
    }

    /**
     * Like the two-argument form but keeps the given sub-id text, which must parse as a byte (-128
     * to 127) or the next `zapln` of this mine throws.
     */
    public boolean nastavMaterial(String nazov, int material, String materialS) {
        if (dajId(nazov) >= 0) {
            customConfig.set(nazvy[dajId(nazov)] + ".material", material);
            customConfig.set(nazvy[dajId(nazov)] + ".materialS", materialS);
            minesdata[dajId(nazov)][6] = material;
            minesdataS[dajId(nazov)] = materialS;
            this.uloz();
            return true;
        }
        return false;
    }

    /**
     * Sets every block of the cuboid to the mine's material and sub-id with physics on, then marks
     * the top layer as full; the counters are not saved to the file.
     */
    public boolean zapln(String nazov) {
        int id = dajId(nazov);
        if (id >= 0) {
            byte bit = Byte.valueOf(minesdataS[id]);
            for (int ix = minesdata[id][0]; ix <= minesdata[id][3]; ix++) {
                for (int iy = minesdata[id][1]; iy <= minesdata[id][4]; iy++) {
                    for (int iz = minesdata[id][2]; iz <= minesdata[id][5]; iz++) {
                        Bukkit.getServer().getWorld(svet[id]).getBlockAt(ix, iy, iz).setTypeIdAndData(minesdata[id][6], bit, true);
                    }
                }
            }
            // The offset becomes the top layer index, for example y 60..64 gives 4, with a full
            // layer count left in it.
            minesdata[id][7] = minesdata[id][4] - minesdata[id][1];
            minesdata[id][9] = minesdata[id][8] = (minesdata[id][3] - minesdata[id][0] + 1) * (minesdata[id][5] - minesdata[id][2] + 1);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true when a placement must be cancelled: any non-admin placing inside the x/z
     * footprint of any mine, at any height.
     */
    public boolean mozePolozit(Block block, Player player) {
        for (int i = 0; i < pocet; i++) {
            if ((((block.getX() >= minesdata[i][0] && block.getX() <= minesdata[i][3]) || (block.getX() <= minesdata[i][0] && block.getX() >= minesdata[i][3])) && ((block.getZ() >= minesdata[i][2] && block.getZ() <= minesdata[i][5]) || (block.getZ() <= minesdata[i][2] && block.getZ() >= minesdata[i][5])))) {
                if (perms.has(player, "fillingmine.admin")) {
                    return false;
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true when a break must be cancelled; the footprint test uses only x and z, so every
     * height in a mine's column goes through this check, and the first matching mine decides.
     */
    public boolean mozeZnicit(Block block, Player player) {
        for (int i = 0; i < pocet; i++) {
            if ((((block.getX() >= minesdata[i][0] && block.getX() <= minesdata[i][3]) || (block.getX() <= minesdata[i][0] && block.getX() >= minesdata[i][3])) && ((block.getZ() >= minesdata[i][2] && block.getZ() <= minesdata[i][5]) || (block.getZ() <= minesdata[i][2] && block.getZ() >= minesdata[i][5])))) {
                int y1;
                if (minesdata[i][1] > minesdata[i][4]) {
                    y1 = minesdata[i][4];
                } else {
                    y1 = minesdata[i][1];
                }
                // Only blocks on the current layer can be mined by holders of the per-mine
                // permission; every other height in the column is for admins only.
                if ((block.getY() == y1 + minesdata[i][7])) {
                    // An offset below zero means the mine is used up, so only admins may still
                    // break blocks there.
                    if (minesdata[i][7] < 0) {
                        if (perms.has(player, "fillingmine.admin")) {
                            return false;
                        } else {
                            return true;
                        }
                    } else {
                        if (perms.has(player, "fillingmine.mine." + nazvy[i])) {
                            minesdata[i][8]--;
                            // When the layer's count reaches zero, it resets to a full layer and
                            // the offset moves one layer down; with 12 per layer, the 12th break
                            // moves mining to the next layer.
                            if (minesdata[i][8] < 1) {
                                minesdata[i][8] = minesdata[i][9];
                                minesdata[i][7]--;
                            }
                            return false;
                        } else {
                            if (perms.has(player, "fillingmine.admin")) {
                                return false;
                            } else {
                                return true;
                            }
                        }
                    }
                } else {
                    if (perms.has(player, "fillingmine.admin")) {
                        return false;
                    } else {
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
