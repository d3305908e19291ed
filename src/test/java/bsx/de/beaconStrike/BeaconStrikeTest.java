/*
 * Drives the BeaconStrike plugin end to end through the stub console. Each test types commands
 * such as place, use, click, give, spawn and tick, and captures what they print. It then checks
 * messages, menu slots, inventory counts, entity health and the saved beacons.yml. A new Console
 * over a per-test temporary folder is built before every test, and restart() builds another over
 * the same folder so saved state can be read back.
 */
package bsx.de.beaconStrike;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Console;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BeaconStrikeTest {

    /**
     * JUnit gives each test a new empty folder, so files written by the plugin never carry over
     * between tests.
     */
    @TempDir
    File dataFolder;

    private Console console;
    /**
     * Reassigned on every start, so after restart() tests act through the new console's player.
     */
    private Player player;

    @BeforeEach
    void start() throws ReflectiveOperationException {
        console = new Console(dataFolder);
        player = console.getPlayer();
    }

    /**
     * Stops the server first, so what the plugin saved on stop is what the new Console loads from
     * the same folder.
     */
    private void restart() throws ReflectiveOperationException {
        console.stop();
        start();
    }

    /**
     * Captures everything printed while the action runs. The finally restores the real stream even
     * if the action throws, so later output is not swallowed.
     */
    private String output(Runnable action) {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer));
        try {
            action.run();
        } finally {
            System.setOut(out);
        }
        return buffer.toString();
    }

    /**
     * Lines run in order, and the combined output is where the [msg], [gui], [sound] and [drop]
     * lines the tests search for appear.
     */
    private String run(String... lines) {
        return output(() -> List.of(lines).forEach(console::run));
    }

    /**
     * The first use spends the single crystal in hand to build the turret, and the second use
     * opens the Beacon Strike menu on it.
     */
    private String menu() {
        return run("hand END_CRYSTAL 1", "place 3 64 0 BEACON", "use 3 64 0", "use 3 64 0");
    }

    /**
     * Reads the currently open window, so the menu must be opened first.
     */
    private ItemStack item(int slot) {
        return player.getOpenInventory().getTopInventory().getItem(slot);
    }

    private String lore(int slot) {
        return item(slot).getItemMeta().getLore().get(0);
    }

    /**
     * Sums the 36 player slots and skips empty ones. The cursor is not counted, which the cursor
     * test relies on.
     */
    private int count(Material type) {
        int amount = 0;
        for (ItemStack stack : player.getInventory().getContents()) {
            amount += stack != null && stack.getType() == type ? stack.getAmount() : 0;
        }
        return amount;
    }

    /**
     * Follows the order of the world's entity list: 0 is the turret crystal, and spawned mobs
     * follow from 1.
     */
    private double health(int index) {
        return ((LivingEntity) player.getWorld().getEntities().get(index)).getHealth();
    }

    private String beacons() throws IOException {
        return Files.readString(new File(dataFolder, "beacons.yml").toPath());
    }

    @Test
    void rightClickWithCrystalBuildsTurret() {
        // Two crystals are held so the one left shows a single crystal was spent. Beacon 3 64 0
        // puts the crystal at the block centre one higher, 3.5, 65.0, 0.5.
        assertTrue(run("hand END_CRYSTAL 2", "place 3 64 0 BEACON", "use 3 64 0").contains("[msg] Beacon turret built"));
        assertEquals(1, player.getInventory().getItemInMainHand().getAmount());
        Entity crystal = player.getWorld().getEntities().get(0);
        assertEquals(EntityType.END_CRYSTAL, crystal.getType());
        assertEquals("3.5,65.0,0.5", crystal.getLocation().toVector().toString());
    }

    @Test
    void crystalBlockPlacedOnBeaconIsCancelled() {
        run("place 3 64 0 BEACON");
        Block block = new Location(player.getWorld(), 3, 65, 0).getBlock();
        // The event is fired by hand so the test keeps it and can check that the listener
        // cancelled it.
        block.setType(Material.END_CRYSTAL);
        BlockPlaceEvent event = new BlockPlaceEvent(block, player);
        assertTrue(output(() -> console.getServer().getPluginManager().callEvent(event)).contains("[msg] Beacon turret built"));
        assertTrue(event.isCancelled());
    }

    @Test
    void menuOpensOnTurret() {
        assertTrue(menu().contains("[gui] Beacon Strike"));
        assertEquals(Material.PURPLE_STAINED_GLASS_PANE, item(0).getType());
        assertEquals(Material.REDSTONE, item(4).getType());
        assertEquals(Material.WITHER_SKELETON_SKULL, item(20).getType());
        assertEquals(Material.BOOK, item(22).getType());
        assertEquals(Material.AMETHYST_SHARD, item(24).getType());
    }

    @Test
    void slotFourCyclesBeamColour() throws IOException {
        menu();
        // A click on the player's own slot 4 must leave the colour purple. Only menu slot 4 cycles
        // it to blue, and the change is saved at once.
        player.getInventory().setItem(4, new ItemStack(Material.STONE));
        run("click 4 left inventory");
        assertEquals(Material.PURPLE_STAINED_GLASS_PANE, item(0).getType());
        assertTrue(run("click 4 left").contains("[msg] Beam colour is now BLUE."));
        assertEquals(Material.BLUE_STAINED_GLASS_PANE, item(0).getType());
        assertTrue(beacons().contains("beam-color: BLUE"));
    }

    @Test
    void damageUpgradeAndDowngrade() {
        menu();
        // Right-click spends one skull for level 1 of 5, and left-click lowers it to 0 and gives
        // the skull back.
        run("give WITHER_SKELETON_SKULL 1", "click 20 right");
        assertEquals(0, count(Material.WITHER_SKELETON_SKULL));
        assertEquals("Level: 1/5", lore(20));
        assertTrue(run("click 20 left").contains("[msg] Damage lowered to level 0."));
        assertEquals(1, count(Material.WITHER_SKELETON_SKULL));
    }

    @Test
    void rangeUpgradeAndDowngrade() {
        menu();
        run("give AMETHYST_SHARD 1", "click 24 right");
        assertEquals(0, count(Material.AMETHYST_SHARD));
        assertEquals("Level: 1/5", lore(24));
        assertTrue(run("click 24 left").contains("[msg] Range lowered to level 0."));
        assertEquals(1, count(Material.AMETHYST_SHARD));
    }

    @Test
    void breakingBeaconReturnsItemsAndKeepsColour() throws IOException {
        menu();
        // After a break every spent item comes back and the crystal is gone, while beacons.yml
        // keeps blue with both levels reset to 0.
        run("give WITHER_SKELETON_SKULL 1", "give AMETHYST_SHARD 1", "click 20 right", "click 24 right", "click 4 left");
        assertTrue(run("break 3 64 0").contains("[msg] Returned 1 WITHER_SKELETON_SKULL and 1 AMETHYST_SHARD."));
        assertTrue(player.getWorld().getEntities().isEmpty());
        assertEquals(1, count(Material.WITHER_SKELETON_SKULL));
        assertEquals(1, count(Material.AMETHYST_SHARD));
        assertTrue(beacons().contains("{damage-level: 0, range-level: 0, beam-color: BLUE}"));
    }

    @Test
    void turretStrikesHostileMobInRange() {
        menu();
        // At damage level 1 the zombie goes from 20 to 14 health in one tick, so 6 damage, against
        // 4 at level 0 below.
        run("give WITHER_SKELETON_SKULL 1", "click 20 right", "spawn ZOMBIE 6 64 0");
        assertTrue(run("tick 1").contains("[sound] entity.warden.sonic_boom"));
        assertEquals(14.0, health(1));
        assertTrue(run("status").contains("SONIC_BOOM="));
    }

    @Test
    void orbitParticlesAreSpawned() {
        menu();
        assertTrue(run("tick 1", "status").contains("DUST=3"));
    }

    @Test
    void beaconDataSurvivesRestart() throws ReflectiveOperationException {
        menu();
        // Range level 1 and blue are set before restart and must be read back after it.
        run("give AMETHYST_SHARD 1", "click 24 right", "click 4 left");
        restart();
        menu();
        assertEquals("Level: 1/5", lore(24));
        assertEquals(Material.BLUE_STAINED_GLASS_PANE, item(0).getType());
    }

    @Test
    void noUpgradeWithoutItemOrPastMaxLevel() {
        menu();
        run("give AMETHYST_SHARD 1");
        assertTrue(run("click 20 right").contains("[msg] You need WITHER_SKELETON_SKULL to raise the damage."));
        assertEquals(1, count(Material.AMETHYST_SHARD));
        assertEquals("Level: 0/5", lore(20));
        // Five clicks use five of the six skulls to reach level 5, so the sixth click is refused
        // and one skull stays.
        run("give WITHER_SKELETON_SKULL 6", "click 20 right", "click 20 right", "click 20 right", "click 20 right", "click 20 right");
        assertTrue(run("click 20 right").contains("[msg] Damage is already at the highest level."));
        assertEquals(1, count(Material.WITHER_SKELETON_SKULL));
    }

    @Test
    void cursorItemIsTakenFirstAndReturnIsDroppedWhenInventoryIsFull() {
        menu();
        // Stone in slots 0 to 34 and a skull in 35 fill all 36 slots. The cursor skull is spent
        // first, and the skull returned on the downgrade has no room, so it is dropped.
        for (int slot = 0; slot < 35; slot++) {
            player.getInventory().setItem(slot, new ItemStack(Material.STONE));
        }
        player.getInventory().setItem(35, new ItemStack(Material.WITHER_SKELETON_SKULL));
        player.setItemOnCursor(new ItemStack(Material.WITHER_SKELETON_SKULL));
        run("click 20 right");
        assertEquals(0, player.getItemOnCursor().getAmount());
        assertEquals(1, count(Material.WITHER_SKELETON_SKULL));
        assertTrue(run("click 20 left").contains("[drop] WITHER_SKELETON_SKULL x1"));
    }

    @Test
    void onlyVisibleHostileMobsInRangeAreStruck() {
        menu();
        // This two-high stone wall at z 3 and 4 hides the zombie spawned at z 6.
        run("place 3 64 3 STONE", "place 3 65 3 STONE", "place 3 64 4 STONE", "place 3 65 4 STONE");
        run("spawn SLIME 3 64 -4", "spawn COW 5 64 0", "spawn ENDER_DRAGON 1 64 0", "spawn ZOMBIE 20 64 0", "spawn ZOMBIE 3 64 6", "tick 1");
        // Only the slime at entity 1 is hit, going from 20 to 16 at damage level 0. The cow, the
        // ender dragon, the zombie at x 20 and the walled zombie keep 20.
        assertEquals(16.0, health(1));
        for (int index = 2; index < 6; index++) {
            assertEquals(20.0, health(index));
        }
    }

    @Test
    void unknownItemNameInConfigFallsBackToDefault() throws ReflectiveOperationException, IOException {
        Path config = new File(dataFolder, "config.yml").toPath();
        // config.yml already exists from the first start. Replacing the damage item with a name
        // that is not a material must make the restarted plugin use the wither skeleton skull.
        Files.writeString(config, Files.readString(config).replace("WITHER_SKELETON_SKULL", "NO_SUCH_ITEM"));
        restart();
        menu();
        assertEquals(Material.WITHER_SKELETON_SKULL, item(20).getType());
    }
}
