// Stand-in for the Bukkit API, not the real thing.
package org.bukkit;

public class Sound {

    private final String key;

    Sound(String key) {
        this.key = key;
    }

    public NamespacedKey getKey() {
        return NamespacedKey.minecraft(key);
    }

    @Override
    public String toString() {
        return key;
    }
}
