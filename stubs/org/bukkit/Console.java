// Stand-in for the Minecraft server's console, not the real thing: typed commands act as the one player, Steve.
package org.bukkit;

import java.io.File;
import java.util.Scanner;

import org.bukkit.block.Block;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class Console {

    private static final String USAGE = "usage: place X Y Z MATERIAL | break X Y Z | use X Y Z | hand MATERIAL N"
            + " | give MATERIAL N | click SLOT left|right [inventory] | spawn TYPE X Y Z | tick N | status | stop";

    private final Server server = new Server();
    private final World world = server.getWorlds().get(0);
    private final Player player = new Player(new Location(world, 0, 64, 0));

    public Console(File dataFolder) throws ReflectiveOperationException {
        server.load(dataFolder);
    }

    public static void main(String[] args) throws ReflectiveOperationException {
        Console console = new Console(new File("plugins/BeaconStrike"));
        Scanner input = new Scanner(System.in);
        while (input.hasNextLine()) {
            String line = input.nextLine().trim();
            if (line.equals("stop")) break;
            console.run(line);
        }
        console.stop();
    }

    public Server getServer() {
        return server;
    }

    public Player getPlayer() {
        return player;
    }

    public void stop() {
        server.stop();
    }

    public void run(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "place" -> {
                    Block block = location(words, 1).getBlock();
                    block.setType(Material.valueOf(words[4]));
                    call(new BlockPlaceEvent(block, player));
                }
                case "break" -> {
                    Block block = location(words, 1).getBlock();
                    BlockBreakEvent event = new BlockBreakEvent(block, player);
                    call(event);
                    if (!event.isCancelled()) {
                        block.setType(Material.AIR);
                    }
                }
                case "use" -> call(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, location(words, 1).getBlock()));
                case "hand" -> player.getInventory().setItemInMainHand(stack(words));
                case "give" -> player.getInventory().addItem(stack(words));
                case "click" -> {
                    if (!words[2].equals("left") && !words[2].equals("right")) throw new IllegalArgumentException();
                    if (words.length > 3 && !words[3].equals("inventory")) throw new IllegalArgumentException();
                    Inventory clicked = words.length > 3 ? player.getInventory() : player.getOpenInventory().getTopInventory();
                    call(new InventoryClickEvent(player, clicked, Integer.parseInt(words[1]), words[2].equals("right")));
                }
                case "spawn" -> world.spawnEntity(location(words, 2), EntityType.valueOf(words[1]));
                case "tick" -> {
                    // Each tick only runs scheduled tasks, while a real server tick also moves
                    // entities and updates the world.
                    for (int i = Integer.parseInt(words[1]); i > 0; i--) {
                        server.getScheduler().tick();
                    }
                }
                case "status" -> {
                    System.out.println(world);
                    print("inventory", player.getInventory());
                    print("open", player.getOpenInventory().getTopInventory());
                }
                default -> throw new IllegalArgumentException();
            }
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            System.out.println(USAGE);
        }
    }

    private void call(Event event) {
        server.getPluginManager().callEvent(event);
    }

    private Location location(String[] words, int from) {
        return new Location(world, Double.parseDouble(words[from]), Double.parseDouble(words[from + 1]),
                Double.parseDouble(words[from + 2]));
    }

    private ItemStack stack(String[] words) {
        return new ItemStack(Material.valueOf(words[1]), Integer.parseInt(words[2]));
    }

    private void print(String label, Inventory inventory) {
        ItemStack[] contents = inventory.getContents();
        for (int slot = 0; slot < contents.length; slot++) {
            if (contents[slot] != null && !contents[slot].isEmpty()) {
                System.out.println(label + " " + slot + " " + contents[slot]);
            }
        }
    }
}
