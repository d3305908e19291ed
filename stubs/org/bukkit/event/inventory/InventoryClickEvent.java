// Stand-in for the Bukkit API, not the real thing.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event {

    private final Player player;
    private final InventoryView view;
    private final Inventory clickedInventory;
    private final int slot;
    private final boolean rightClick;
    private final ItemStack currentItem;

    public InventoryClickEvent(Player player, Inventory clickedInventory, int slot, boolean rightClick) {
        this.player = player;
        this.view = player.getOpenInventory();
        this.clickedInventory = clickedInventory;
        this.slot = slot;
        this.rightClick = rightClick;
        // Snapshots the slot now, while Bukkit's getCurrentItem reads the slot live.
        this.currentItem = clickedInventory.getItem(slot);
    }

    public Player getWhoClicked() {
        return player;
    }

    public InventoryView getView() {
        return view;
    }

    public Inventory getClickedInventory() {
        return clickedInventory;
    }

    public int getSlot() {
        return slot;
    }

    public boolean isRightClick() {
        return rightClick;
    }

    public boolean isLeftClick() {
        // Any non-right click counts as left here, unlike Bukkit's other click types.
        return !rightClick;
    }

    public ItemStack getCurrentItem() {
        return currentItem;
    }
}
