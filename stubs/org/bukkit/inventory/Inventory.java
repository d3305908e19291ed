// Stand-in for the Bukkit API, not the real thing.
package org.bukkit.inventory;

public class Inventory {

    final String title;
    private final ItemStack[] contents;

    public Inventory(int size, String title) {
        this.title = title;
        this.contents = new ItemStack[size];
    }

    public ItemStack getItem(int slot) {
        return contents[slot];
    }

    public void setItem(int slot, ItemStack item) {
        contents[slot] = item;
    }

    public ItemStack[] getContents() {
        return contents;
    }

    public int firstEmpty() {
        for (int slot = 0; slot < contents.length; slot++) {
            if (contents[slot] == null || contents[slot].isEmpty()) {
                return slot;
            }
        }
        return -1;
    }

    /**
     * Merges everything into the first same-type stack, ignoring stack limits and meta; Bukkit
     * respects max stack size and returns leftovers.
     */
    public void addItem(ItemStack... items) {
        for (ItemStack item : items) {
            ItemStack same = null;
            for (ItemStack stack : contents) {
                if (same == null && stack != null && !stack.isEmpty() && stack.getType() == item.getType()) {
                    same = stack;
                }
            }
            if (same != null) {
                same.setAmount(same.getAmount() + item.getAmount());
            } else if (firstEmpty() != -1) {
                contents[firstEmpty()] = item;
            }
        }
    }
}
