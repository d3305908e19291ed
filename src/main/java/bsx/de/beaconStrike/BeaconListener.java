/*
 * Turns a beacon with an end crystal above it into a turret that hits nearby hostile mobs, and
 * gives it a chest-style upgrade menu. Place, break, interact and click handlers create the
 * pairing, open the menu, change damage level, range level and beam colour, and refund upgrade
 * items when the beacon is broken. Two repeating tasks, started by the constructor, scan every
 * loaded entity for crystals on beacons: one fires the damage beam, the other draws orbiting dust.
 * Every handler and task finds a beacon's stored data through a UUID built from the beacon block's
 * coordinate text, so the same block always maps to the same record.
 */
package bsx.de.beaconStrike;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Registry;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.entity.Slime;
import org.bukkit.entity.Warden;
import org.bukkit.entity.Wither;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitTask;

/**
 * Holds no beacon state of its own; levels and colour live in the ConfigManager record for each
 * beacon, and which beacon a player's open menu belongs to is kept by the plugin.
 */
public class BeaconListener implements Listener {

    private final BeaconStrike plugin;
    private final ConfigManager configManager;
    /**
     * Set only when orbit particles are enabled at construction time; otherwise it stays null.
     */
    private BukkitTask orbitTask;

    /**
     * Each construction schedules both repeating tasks, so one listener instance is expected per
     * plugin run.
     */
    public BeaconListener(BeaconStrike plugin, ConfigManager configManager) {
        this.plugin = plugin;
        this.configManager = configManager;
        startBeaconTask();
        startOrbitParticleTask();
    }

    /**
     * Handles a crystal placed as a block directly on a beacon: the vanilla placement is
     * cancelled, the block above the beacon is set to END_CRYSTAL, and the creation message is
     * sent.
     */
    @EventHandler
    public void onBlockPlace(BlockPlaceEvent event) {
        Block block = event.getBlockPlaced();
        Player player = event.getPlayer();

        if (block.getType() == Material.END_CRYSTAL) {
            Block below = block.getLocation().subtract(0, 1, 0).getBlock();
            if (below.getType() == Material.BEACON) {
                event.setCancelled(true);

                Block crystalBlock = below.getLocation().add(0, 1, 0).getBlock();
                crystalBlock.setType(Material.END_CRYSTAL);

                // The key is built from the beacon block's coordinates only; the returned data is
                // not used here.
                String beaconKey = below.getLocation().toVector().toString();
                UUID uuid = UUID.nameUUIDFromBytes(beaconKey.getBytes());
                configManager.getBeaconData(uuid);

                player.sendMessage(configManager.getMessage("multiblock-created"));
            }
        }
    }

    /**
     * Breaking a beacon removes its crystal, hands back one upgrade item per level, and resets
     * both levels to zero while keeping the stored beam colour.
     */
    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        Block block = event.getBlock();
        Player player = event.getPlayer();

        if (block.getType() == Material.BEACON) {
            Location beaconLoc = block.getLocation();
            Location crystalLoc = beaconLoc.clone().add(0, 1, 0);

            removeEndCrystal(crystalLoc);

            String beaconKey = beaconLoc.toVector().toString();
            UUID uuid = UUID.nameUUIDFromBytes(beaconKey.getBytes());
            ConfigManager.BeaconData data = configManager.getBeaconData(uuid);

            // An unknown item name in the config falls back to a fixed material, but the message
            // below still shows the configured name.
            String damageItemName = configManager.getDamageItem();
            Material damageMat;
            try {
                damageMat = Material.valueOf(damageItemName);
            } catch (IllegalArgumentException e) {
                damageMat = Material.WITHER_SKELETON_SKULL;
            }

            String rangeItemName = configManager.getRangeItem();
            Material rangeMat;
            try {
                rangeMat = Material.valueOf(rangeItemName);
            } catch (IllegalArgumentException e) {
                rangeMat = Material.AMETHYST_SHARD;
            }

            // Example: damage level 3 and range level 1 give three damage items and one range
            // item.
            int damageLevels = data.getDamageLevel();
            int rangeLevels = data.getRangeLevel();

            // Each item is checked on its own; once no slot is empty, the rest fall at the
            // player's feet even if an existing stack could have held them.
            for (int i = 0; i < damageLevels; i++) {
                ItemStack drop = new ItemStack(damageMat);
                if (player.getInventory().firstEmpty() != -1) {
                    player.getInventory().addItem(drop);
                } else {
                    player.getWorld().dropItemNaturally(player.getLocation(), drop);
                }
            }

            for (int i = 0; i < rangeLevels; i++) {
                ItemStack drop = new ItemStack(rangeMat);
                if (player.getInventory().firstEmpty() != -1) {
                    player.getInventory().addItem(drop);
                } else {
                    player.getWorld().dropItemNaturally(player.getLocation(), drop);
                }
            }

            // With both levels at zero nothing is handed back and no message is sent.
            if (damageLevels > 0 || rangeLevels > 0) {
                player.sendMessage(configManager.getMessage("items-returned",
                    "{damage_levels}", String.valueOf(damageLevels),
                    "{damage_item}", damageItemName,
                    "{range_levels}", String.valueOf(rangeLevels),
                    "{range_item}", rangeItemName));
            }

            // Written after the refund so a later lookup of this position starts from level 0, 0
            // with the old colour.
            configManager.setBeaconData(uuid, new ConfigManager.BeaconData(0, 0, data.getBeamColor()));
        }
    }

    /**
     * Right-clicking a beacon opens the menu when a crystal entity already sits above it;
     * otherwise, holding a crystal and clicking a beacon with air above spawns the crystal entity
     * there.
     */
    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK) return;

        Block block = event.getClickedBlock();
        if (block == null) return;

        Player player = event.getPlayer();
        ItemStack hand = player.getInventory().getItemInMainHand();

        if (block.getType() == Material.BEACON) {
            Block above = block.getLocation().add(0, 1, 0).getBlock();

            // Checked before the held item, so clicking with a crystal in hand on an existing
            // turret opens the menu instead of placing a second crystal.
            if (hasEndCrystal(above.getLocation())) {
                event.setCancelled(true);
                openBeaconGUI(player, block.getLocation());
                return;
            }

            if (hand.getType() == Material.END_CRYSTAL) {
                event.setCancelled(true);

                if (above.getType() == Material.AIR) {
                    // The block location is its corner; adding half a block on x and z centres the
                    // crystal on top of the beacon.
                    Location crystalLoc = above.getLocation().add(0.5, 0, 0.5);
                    above.getWorld().spawnEntity(crystalLoc, EntityType.END_CRYSTAL);

                    // The last crystal is replaced with air rather than set to amount zero.
                    if (hand.getAmount() > 1) {
                        hand.setAmount(hand.getAmount() - 1);
                    } else {
                        player.getInventory().setItemInMainHand(new ItemStack(Material.AIR));
                    }

                    String beaconKey = block.getLocation().toVector().toString();
                    UUID uuid = UUID.nameUUIDFromBytes(beaconKey.getBytes());
                    configManager.getBeaconData(uuid);

                    player.sendMessage(configManager.getMessage("multiblock-created"));
                }
            }
        }
    }

    /**
     * Menu clicks are recognised by title alone, so any inventory whose title equals the
     * configured menu title gets this handling.
     */
    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player)) return;

        Player player = (Player) event.getWhoClicked();
        String title = event.getView().getTitle();

        if (!title.equals(configManager.getGUITitle())) return;

        // Cancelled before any other check so no item can be taken from or placed into the menu,
        // including clicks in the player's own inventory while it is open.
        event.setCancelled(true);
        if (event.getClickedInventory() != event.getView().getTopInventory()) return;

        int slot = event.getSlot();
        boolean isRightClick = event.isRightClick();
        boolean isLeftClick = event.isLeftClick();

        // The beacon location was stored when the menu was opened; without it the click cannot be
        // tied to a beacon and is ignored.
        Location beaconLoc = plugin.getOpenInventory(player.getUniqueId());
        if (beaconLoc == null) return;

        String beaconKey = beaconLoc.toVector().toString();
        UUID uuid = UUID.nameUUIDFromBytes(beaconKey.getBytes());
        ConfigManager.BeaconData data = configManager.getBeaconData(uuid);

        ItemStack item = event.getCurrentItem();
        // Clicks on empty slots do nothing, which also keeps the button slots from reacting when
        // their item is missing.
        if (item == null || item.getType() == Material.AIR) return;

        // Slot 4 is the colour button: each click moves to the next of sixteen colours and wraps
        // around. Example: RED at index 14 becomes BLACK, BLACK at 15 becomes WHITE, and a stored
        // colour not in the list gives index -1, so (−1 + 1) % 16 selects WHITE.
        if (slot == 4) {
            String[] colors = {"WHITE", "ORANGE", "MAGENTA", "LIGHT_BLUE", "YELLOW", "LIME", "PINK", "GRAY",
                               "LIGHT_GRAY", "CYAN", "PURPLE", "BLUE", "BROWN", "GREEN", "RED", "BLACK"};
            String currentColor = data.getBeamColor();
            int currentIndex = -1;
            for (int i = 0; i < colors.length; i++) {
                if (colors[i].equals(currentColor)) {
                    currentIndex = i;
                    break;
                }
            }
            String nextColor = colors[(currentIndex + 1) % colors.length];
            data.setBeamColor(nextColor);
            configManager.setBeaconData(uuid, data);

            player.sendMessage(configManager.getMessage("beam-color-changed", "{color}", nextColor));
            // The menu is rebuilt so the pane colour and lore show the new colour at once.
            openBeaconGUI(player, beaconLoc);
            return;
        }

        // Slot 20 is the damage button: left click lowers the level by one and refunds an item,
        // right click raises it by one for an item, capped at the configured maximum.
        if (slot == 20) {
            String damageItemName = configManager.getDamageItem();
            Material damageMat;
            try {
                damageMat = Material.valueOf(damageItemName);
            } catch (IllegalArgumentException e) {
                damageMat = Material.WITHER_SKELETON_SKULL;
            }

            // A left click at level 0 matches neither branch, so nothing happens.
            if (isLeftClick && data.getDamageLevel() > 0) {
                data.setDamageLevel(data.getDamageLevel() - 1);
                configManager.setBeaconData(uuid, data);

                ItemStack dropItem = new ItemStack(damageMat);
                if (player.getInventory().firstEmpty() != -1) {
                    player.getInventory().addItem(dropItem);
                } else {
                    player.getWorld().dropItemNaturally(player.getLocation(), dropItem);
                }

                player.sendMessage(configManager.getMessage("damage-downgraded", "{level}", String.valueOf(data.getDamageLevel())));
                openBeaconGUI(player, beaconLoc);
            } else if (isRightClick) {
                if (data.getDamageLevel() >= configManager.getMaxLevel()) {
                    player.sendMessage(configManager.getMessage("max-damage-level"));
                    return;
                }

                // The item is taken before the level rises, so a failed take leaves the level
                // unchanged.
                boolean hasItem = consumeItem(player, damageMat);
                if (hasItem) {
                    data.setDamageLevel(data.getDamageLevel() + 1);
                    configManager.setBeaconData(uuid, data);
                    player.sendMessage(configManager.getMessage("damage-upgraded", "{level}", String.valueOf(data.getDamageLevel())));
                    openBeaconGUI(player, beaconLoc);
                } else {
                    player.sendMessage(configManager.getMessage("missing-damage-item", "{item}", damageItemName));
                }
            }
        } else if (slot == 24) {
            String rangeItemName = configManager.getRangeItem();
            Material rangeMat;
            try {
                rangeMat = Material.valueOf(rangeItemName);
            } catch (IllegalArgumentException e) {
                rangeMat = Material.AMETHYST_SHARD;
            }

            if (isLeftClick && data.getRangeLevel() > 0) {
                data.setRangeLevel(data.getRangeLevel() - 1);
                configManager.setBeaconData(uuid, data);

                ItemStack dropItem = new ItemStack(rangeMat);
                if (player.getInventory().firstEmpty() != -1) {
                    player.getInventory().addItem(dropItem);
                } else {
                    player.getWorld().dropItemNaturally(player.getLocation(), dropItem);
                }

                player.sendMessage(configManager.getMessage("range-downgraded", "{level}", String.valueOf(data.getRangeLevel())));
                openBeaconGUI(player, beaconLoc);
            } else if (isRightClick) {
                if (data.getRangeLevel() >= configManager.getMaxLevel()) {
                    player.sendMessage(configManager.getMessage("max-range-level"));
                    return;
                }

                boolean hasItem = consumeItem(player, rangeMat);
                if (hasItem) {
                    data.setRangeLevel(data.getRangeLevel() + 1);
                    configManager.setBeaconData(uuid, data);
                    player.sendMessage(configManager.getMessage("range-upgraded", "{level}", String.valueOf(data.getRangeLevel())));
                    openBeaconGUI(player, beaconLoc);
                } else {
                    player.sendMessage(configManager.getMessage("missing-range-item", "{item}", rangeItemName));
                }
            }
        }
    }

    /**
     * Takes exactly one item of the given material, first from the stack on the cursor and then
     * from the first matching stack in slot order of the player's inventory; returns false and
     * changes nothing when none is found.
     */
    private boolean consumeItem(Player player, Material mat) {
        ItemStack cursor = player.getItemOnCursor();
        if (cursor.getType() == mat && cursor.getAmount() >= 1) {
            cursor.setAmount(cursor.getAmount() - 1);
            player.setItemOnCursor(cursor);
            return true;
        }

        for (ItemStack invItem : player.getInventory().getContents()) {
            if (invItem != null && invItem.getType() == mat && invItem.getAmount() >= 1) {
                invItem.setAmount(invItem.getAmount() - 1);
                return true;
            }
        }

        return false;
    }

    /**
     * Builds a fresh 27-slot, three-row menu from the beacon's current data and records which
     * beacon the player has open, so each rebuild after a click reflects the new values.
     */
    private void openBeaconGUI(Player player, Location beaconLoc) {
        String beaconKey = beaconLoc.toVector().toString();
        UUID uuid = UUID.nameUUIDFromBytes(beaconKey.getBytes());
        ConfigManager.BeaconData data = configManager.getBeaconData(uuid);

        Inventory inv = Bukkit.createInventory(null, 27, configManager.getGUITitle());

        String beamColor = data.getBeamColor();
        // The stored colour must be a pane-colour prefix: LIGHT_BLUE gives
        // LIGHT_BLUE_STAINED_GLASS_PANE, and all sixteen colours of the cycle form valid materials
        // this way.
        Material paneMat = Material.valueOf(beamColor + "_STAINED_GLASS_PANE");
        ItemStack glassPane = new ItemStack(paneMat);
        ItemMeta paneMeta = glassPane.getItemMeta();
        paneMeta.setDisplayName(" ");
        glassPane.setItemMeta(paneMeta);

        ItemStack colorInfo = new ItemStack(Material.REDSTONE);
        ItemMeta colorMeta = colorInfo.getItemMeta();
        colorMeta.setDisplayName(configManager.getMessage("gui-beam-color-name"));
        List<String> colorLore = new ArrayList<>();
        colorLore.add(configManager.getMessage("gui-beam-color-current", "{color}", beamColor));
        colorLore.add(configManager.getMessage("gui-beam-color-click"));
        colorMeta.setLore(colorLore);
        colorInfo.setItemMeta(colorMeta);

        // Panes fill the top row (slots 0 to 8) and slots 9 and 17 of the middle row; slot 4 is
        // then overwritten by the colour button.
        for (int i = 0; i < 9; i++) {
            inv.setItem(i, glassPane);
        }
        inv.setItem(9, glassPane);
        inv.setItem(17, glassPane);
        inv.setItem(4, colorInfo);

        String damageItemName = configManager.getDamageItem();
        Material damageMat;
        try {
            damageMat = Material.valueOf(damageItemName);
        } catch (IllegalArgumentException e) {
            damageMat = Material.WITHER_SKELETON_SKULL;
        }
        ItemStack damageItem = new ItemStack(damageMat);
        ItemMeta damageMeta = damageItem.getItemMeta();
        damageMeta.setDisplayName(configManager.getMessage("gui-damage-level-name"));
        List<String> damageLore = new ArrayList<>();
        damageLore.add(configManager.getMessage("gui-damage-level-current", "{level}", String.valueOf(data.getDamageLevel()), "{max}", String.valueOf(configManager.getMaxLevel())));
        damageLore.add(configManager.getMessage("gui-damage-per-level", "{amount}", String.valueOf(configManager.getDamagePerItem())));
        // Shown damage and range come from the data record together with per-item amounts from the
        // config, so the numbers track any config change on the next rebuild.
        damageLore.add(configManager.getMessage("gui-damage-current", "{damage}", String.valueOf(data.getDamage(configManager))));
        damageLore.add("");
        damageLore.add(configManager.getMessage("gui-upgrade"));
        damageLore.add(configManager.getMessage("gui-downgrade"));
        damageMeta.setLore(damageLore);
        damageItem.setItemMeta(damageMeta);

        Material rangeMat;
        try {
            rangeMat = Material.valueOf(configManager.getRangeItem());
        } catch (IllegalArgumentException e) {
            rangeMat = Material.AMETHYST_SHARD;
        }
        ItemStack rangeItem = new ItemStack(rangeMat);
        ItemMeta rangeMeta = rangeItem.getItemMeta();
        rangeMeta.setDisplayName(configManager.getMessage("gui-range-level-name"));
        List<String> rangeLore = new ArrayList<>();
        rangeLore.add(configManager.getMessage("gui-range-level-current", "{level}", String.valueOf(data.getRangeLevel()), "{max}", String.valueOf(configManager.getMaxLevel())));
        rangeLore.add(configManager.getMessage("gui-range-per-level", "{amount}", String.valueOf(configManager.getRangePerItem())));
        rangeLore.add(configManager.getMessage("gui-range-current", "{range}", String.valueOf(data.getRange(configManager))));
        rangeLore.add("");
        rangeLore.add(configManager.getMessage("gui-upgrade"));
        rangeLore.add(configManager.getMessage("gui-downgrade"));
        rangeMeta.setLore(rangeLore);
        rangeItem.setItemMeta(rangeMeta);

        ItemStack info = new ItemStack(Material.BOOK);
        ItemMeta infoMeta = info.getItemMeta();
        infoMeta.setDisplayName(configManager.getMessage("gui-info-name"));
        List<String> infoLore = new ArrayList<>();
        infoLore.add(configManager.getMessage("gui-info-damage", "{damage_item}", damageItemName, "{amount}", String.valueOf(configManager.getDamagePerItem())));
        infoLore.add(configManager.getMessage("gui-info-range", "{range_item}", configManager.getRangeItem(), "{amount}", String.valueOf(configManager.getRangePerItem())));
        infoLore.add(configManager.getMessage("gui-info-max-level", "{max}", String.valueOf(configManager.getMaxLevel())));
        infoMeta.setLore(infoLore);
        info.setItemMeta(infoMeta);

        // These slot numbers must match the ones tested in onInventoryClick: 20 damage, 22 info,
        // 24 range.
        inv.setItem(20, damageItem);
        inv.setItem(22, info);
        inv.setItem(24, rangeItem);

        player.openInventory(inv);
        // Recorded after opening so the click handler can map this player back to the beacon
        // location and its UUID.
        plugin.setOpenInventory(player.getUniqueId(), uuid, beaconLoc);
    }

    /**
     * Runs every configured tick interval for the life of the plugin; the task handle is not kept.
     * Each run scans all entities in all worlds, so its cost grows with the number of loaded
     * entities.
     */
    private void startBeaconTask() {
        plugin.getServer().getScheduler().runTaskTimer(plugin, () -> {
            for (World world : plugin.getServer().getWorlds()) {
                for (Entity entity : world.getEntities()) {
                    if (entity.getType() == EntityType.END_CRYSTAL) {
                        Location crystalLoc = entity.getLocation();
                        Block below = crystalLoc.clone().subtract(0, 1, 0).getBlock();

                        // Only a crystal whose block directly below is a beacon acts as a turret;
                        // crystals anywhere else are skipped.
                        if (below.getType() == Material.BEACON) {
                            Location beaconLoc = below.getLocation();
                            String beaconKey = beaconLoc.toVector().toString();
                            UUID uuid = UUID.nameUUIDFromBytes(beaconKey.getBytes());
                            ConfigManager.BeaconData data = configManager.getBeaconData(uuid);

                            int range = data.getRange(configManager);
                            int damage = data.getDamage(configManager);
                            String beamColor = data.getBeamColor();
                            double yOffset = configManager.getBeamYOffset();
                            int blockLimit = configManager.getLineOfSightBlockLimit();

                            // The box search uses range as a half-size, giving a cube; the
                            // distance test below trims it to a sphere around the crystal.
                            for (Entity target : entity.getNearbyEntities(range, range, range)) {
                                if (target.isDead() || !target.isValid()) continue;

                                if (isHostileMob(target) && target instanceof LivingEntity) {
                                    LivingEntity living = (LivingEntity) target;
                                    double dist = target.getLocation().distance(crystalLoc);
                                    // dist > 0 skips an entity standing exactly at the crystal's
                                    // position.
                                    if (dist <= range && dist > 0) {
                                        // The beam starts yOffset above the crystal and aims half
                                        // a block above the target's feet; the same two points are
                                        // used for the sight test and the particles.
                                        Location startLoc = crystalLoc.clone().add(0, yOffset, 0);
                                        Location targetLoc = target.getLocation().clone().add(0, 0.5, 0);

                                        int blocksBetween = countBlocksBetween(startLoc, targetLoc);

                                        // The target is only hit when the counted solid samples
                                        // between the points stay at or under the configured
                                        // limit; with limit 0 any solid sample blocks the shot.
                                        if (blocksBetween <= blockLimit) {
                                            spawnSonicBoomBeam(startLoc, targetLoc, beamColor);
                                            living.damage(damage);
                                            playHitSound(crystalLoc);
                                            playHitSoundAtMob(target.getLocation());

                                            // Clearing the mob's target after each hit makes it
                                            // drop the creature it was chasing.
                                            if (living instanceof Mob) {
                                                ((Mob) living).setTarget(null);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }, 0L, configManager.getTickInterval());
    }

    /**
     * Reads the config flag once; changing it later has no effect until a new listener is
     * constructed. The orbit is redrawn every 2 ticks.
     */
    private void startOrbitParticleTask() {
        if (configManager.getOrbitParticles()) {
            orbitTask = plugin.getServer().getScheduler().runTaskTimer(plugin, () -> {
                for (World world : plugin.getServer().getWorlds()) {
                    for (Entity entity : world.getEntities()) {
                        if (entity.getType() == EntityType.END_CRYSTAL) {
                            Location crystalLoc = entity.getLocation();
                            Block below = crystalLoc.clone().subtract(0, 1, 0).getBlock();

                            if (below.getType() == Material.BEACON) {
                                Location beaconLoc = below.getLocation();
                                String beaconKey = beaconLoc.toVector().toString();
                                UUID uuid = UUID.nameUUIDFromBytes(beaconKey.getBytes());
                                ConfigManager.BeaconData data = configManager.getBeaconData(uuid);

                                String beamColor = data.getBeamColor();
                                // The half-block added here is taken back by the -0.5 on x and z
                                // in spawnOrbitParticles, so the orbit circles the crystal's own x
                                // and z, 0.5 above it plus the configured offset.
                                spawnOrbitParticles(crystalLoc.clone().add(0.5, 0.5, 0.5), beamColor);
                            }
                        }
                    }
                }
            }, 0L, 2L);
        }
    }

    private void spawnOrbitParticles(Location center, String beamColorName) {
        World world = center.getWorld();
        if (world == null) return;

        Color beamColor = getColorFromName(beamColorName);
        Particle.DustOptions dustOptions = new Particle.DustOptions(beamColor, 1.0f);

        double yOffset = configManager.getOrbitYOffset();
        double radius = configManager.getOrbitRadius();
        int particleCount = configManager.getOrbitParticleCount();

        // Dividing milliseconds by 500 makes the angle grow by 2 radians per second, so one full
        // orbit takes about 3.1 seconds, and all crystals orbit in step.
        double time = System.currentTimeMillis() / 500.0;

        // Three points are drawn: one at the current angle, one opposite it, and one a quarter
        // turn ahead and 0.3 higher.
        double x1 = Math.cos(time) * radius - 0.5;
        double z1 = Math.sin(time) * radius - 0.5;
        world.spawnParticle(Particle.DUST, center.clone().add(x1, yOffset, z1), particleCount, 0, 0, 0, 0, dustOptions, true);

        double x2 = Math.cos(time + Math.PI) * radius - 0.5;
        double z2 = Math.sin(time + Math.PI) * radius - 0.5;
        world.spawnParticle(Particle.DUST, center.clone().add(x2, yOffset, z2), particleCount, 0, 0, 0, 0, dustOptions, true);

        double x3 = Math.cos(time + Math.PI / 2) * radius - 0.5;
        double z3 = Math.sin(time + Math.PI / 2) * radius - 0.5;
        world.spawnParticle(Particle.DUST, center.clone().add(x3, yOffset + 0.3, z3), particleCount, 0, 0, 0, 0, dustOptions, true);
    }

    /**
     * Resolves the configured sound name in three tries. Example:
     * "minecraft:ENTITY_WARDEN_SONIC_BOOM" is lowercased and stripped to
     * "entity_warden_sonic_boom"; turning every underscore into a dot gives
     * "entity.warden.sonic.boom", which is not found, so the registry scan matches
     * "entity.warden.sonic_boom" once its dots are read as underscores. Returns null when no try
     * matches.
     */
    private Sound resolveSound() {
        String raw = configManager.getHitSound().toLowerCase();
        if (raw.contains(":")) {
            raw = raw.substring(raw.indexOf(":") + 1);
        }
        String dotKey = raw.replace("_", ".");
        NamespacedKey key = NamespacedKey.minecraft(dotKey);
        Sound sound = Registry.SOUNDS.get(key);
        if (sound != null) return sound;
        for (Sound candidate : Registry.SOUNDS) {
            if (candidate.getKey().getKey().replace(".", "_").equals(raw)) return candidate;
        }
        return Registry.SOUNDS.get(NamespacedKey.minecraft(raw));
    }

    /**
     * The sound is looked up anew on every hit, so a reloaded config takes effect without
     * restarting the task.
     */
    private void playHitSound(Location loc) {
        Sound sound = resolveSound();
        if (sound == null) return;
        loc.getWorld().playSound(loc, sound, configManager.getHitSoundVolume(), 1.0f);
    }

    private void playHitSoundAtMob(Location mobLoc) {
        Sound sound = resolveSound();
        if (sound == null) return;
        mobLoc.getWorld().playSound(mobLoc, sound, configManager.getHitSoundVolume(), 1.0f);
    }

    /**
     * Draws the beam as points every half block from start toward end. Example: a distance of 6.3
     * gives 12 steps at progress 0/12 to 11/12, so the last point falls just short of the target;
     * a distance under 0.5 gives 0 steps and nothing is drawn.
     */
    private void spawnSonicBoomBeam(Location start, Location end, String beamColorName) {
        World world = start.getWorld();
        if (world == null) return;

        Color beamColor = getColorFromName(beamColorName);
        Particle.DustOptions dustOptions = new Particle.DustOptions(beamColor, 2.0f);

        double distance = start.distance(end);
        int steps = (int) (distance * 2);

        for (int i = 0; i < steps; i++) {
            double progress = (double) i / steps;
            Location point = start.clone().add(
                end.clone().subtract(start).multiply(progress)
            );

            // Lifts each point by up to half a block, highest at the middle, so the beam bows
            // upward.
            point.add(0, Math.sin(progress * Math.PI) * 0.5, 0);

            world.spawnParticle(
                Particle.SONIC_BOOM,
                point,
                configManager.getParticleCount(),
                configManager.getParticleSpeed(),
                configManager.getParticleSpeed(),
                configManager.getParticleSpeed(),
                0.1,
                null,
                true
            );

            // Integer division halves the dust count, so a configured count of 1 gives no dust at
            // all.
            world.spawnParticle(
                Particle.DUST,
                point,
                configManager.getParticleCount() / 2,
                configManager.getParticleSpeed(),
                configManager.getParticleSpeed(),
                configManager.getParticleSpeed(),
                0.1,
                dustOptions,
                true
            );

            world.spawnParticle(
                Particle.WITCH,
                point,
                1,
                0, 0, 0, 0
            );
        }
    }

    /**
     * Looks for any crystal entity within half a block on each axis of the given location.
     */
    private boolean hasEndCrystal(Location loc) {
        for (Entity entity : loc.getWorld().getNearbyEntities(loc, 0.5, 0.5, 0.5)) {
            if (entity.getType() == EntityType.END_CRYSTAL) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes only the first crystal found, even if several are within reach.
     */
    private void removeEndCrystal(Location loc) {
        for (Entity entity : loc.getWorld().getNearbyEntities(loc, 0.5, 0.5, 0.5)) {
            if (entity.getType() == EntityType.END_CRYSTAL) {
                entity.remove();
                break;
            }
        }
    }

    /**
     * Counts samples, not distinct blocks, taken every half block along the line; the first and
     * last samples are skipped so the crystal's and target's own blocks do not count. Example: a
     * distance of 5 gives 10 steps and samples 1 to 8; a block crossed by two samples counts
     * twice.
     */
    private int countBlocksBetween(Location start, Location end) {
        int count = 0;
        double distance = start.distance(end);
        int steps = (int) (distance * 2);

        if (steps < 2) return 0;

        for (int i = 1; i < steps - 1; i++) {
            double progress = (double) i / steps;
            Location point = start.clone().add(
                end.clone().subtract(start).multiply(progress)
            );

            Block block = point.getBlock();
            // Air of any kind, crystal and beacon blocks never count as blocking.
            if (!block.getType().isAir() &&
                block.getType() != Material.END_CRYSTAL &&
                block.getType() != Material.BEACON) {
                count++;
            }
        }

        return count;
    }

    /**
     * The ender dragon check comes first so it is never hit; wardens, withers and slimes are added
     * explicitly, and every other Monster counts as hostile.
     */
    private boolean isHostileMob(Entity entity) {
        if (entity.getType() == EntityType.ENDER_DRAGON) return false;
        if (entity instanceof Warden || entity instanceof Wither || entity instanceof Slime) {
            return true;
        }
        return entity instanceof Monster;
    }

    /**
     * Maps the sixteen colour-cycle names to dust colours; any other name gets the same RGB as
     * PURPLE.
     */
    private Color getColorFromName(String name) {
        switch (name) {
            case "WHITE": return Color.fromRGB(255, 255, 255);
            case "ORANGE": return Color.fromRGB(255, 170, 0);
            case "MAGENTA": return Color.fromRGB(255, 0, 255);
            case "LIGHT_BLUE": return Color.fromRGB(0, 170, 255);
            case "YELLOW": return Color.fromRGB(255, 255, 0);
            case "LIME": return Color.fromRGB(0, 255, 0);
            case "PINK": return Color.fromRGB(255, 105, 180);
            case "GRAY": return Color.fromRGB(128, 128, 128);
            case "LIGHT_GRAY": return Color.fromRGB(192, 192, 192);
            case "CYAN": return Color.fromRGB(0, 255, 255);
            case "PURPLE": return Color.fromRGB(147, 112, 219);
            case "BLUE": return Color.fromRGB(0, 0, 255);
            case "BROWN": return Color.fromRGB(139, 69, 19);
            case "GREEN": return Color.fromRGB(0, 170, 0);
            case "RED": return Color.fromRGB(255, 0, 0);
            case "BLACK": return Color.fromRGB(0, 0, 0);
            default: return Color.fromRGB(147, 112, 219);
        }
    }
}
