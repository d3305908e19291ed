// Stand-in for the Bukkit API, not the real thing.
package org.bukkit;

public enum Particle {
    DUST, SONIC_BOOM, WITCH;

    public static class DustOptions {

        public DustOptions(Color color, float size) {
        }
    }
}
