// Stand-in for the Bukkit API, not the real thing.
package org.bukkit;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Registry<T> implements Iterable<T> {

    public static final Registry<Sound> SOUNDS = new Registry<>();

    private final Map<String, T> entries = new HashMap<>();

    static {
        // Only three sounds exist here, unlike Bukkit's full sound registry.
        for (String key : new String[] {"entity.warden.sonic_boom", "entity.generic.explode", "block.beacon.activate"}) {
            SOUNDS.entries.put(NamespacedKey.minecraft(key).toString(), new Sound(key));
        }
    }

    public T get(NamespacedKey key) {
        return entries.get(key.toString());
    }

    public Iterator<T> iterator() {
        return entries.values().iterator();
    }
}
