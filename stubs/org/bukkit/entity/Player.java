// Stand-in for the Bukkit API, not the real thing.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Player extends LivingEntity {

    private final UUID uniqueId = UUID.randomUUID();
    private final PlayerInventory inventory = new PlayerInventory();
    private InventoryView openInventory = new InventoryView(inventory);
    private ItemStack cursor = new ItemStack(Material.AIR);

    public Player(Location location) {
        // The entity type is null here, whereas a Bukkit player reports EntityType.PLAYER.
        super(null, location);
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    /**
     * Prints to standard output instead of the player's chat.
     */
    public void sendMessage(String message) {
        System.out.println("[msg] " + message);
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public ItemStack getItemOnCursor() {
        return cursor;
    }

    public void setItemOnCursor(ItemStack item) {
        cursor = item;
    }

    public InventoryView openInventory(Inventory inventory) {
        openInventory = new InventoryView(inventory);
        System.out.println("[gui] " + openInventory.getTitle());
        return openInventory;
    }

    public InventoryView getOpenInventory() {
        return openInventory;
    }
}
