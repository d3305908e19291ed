// Stand-in for the Bukkit API, not the real thing.
package org.bukkit;

public class NamespacedKey {

    private final String name;

    private NamespacedKey(String name) {
        this.name = name;
    }

    /**
     * There is no key check here, unlike Bukkit, which rejects invalid characters.
     */
    public static NamespacedKey minecraft(String key) {
        return new NamespacedKey("minecraft:" + key);
    }

    public String getKey() {
        return name.substring(name.indexOf(':') + 1);
    }

    @Override
    public String toString() {
        return name;
    }
}
