/*
 * Starts the plugin by writing the default config, building a ConfigManager and registering a
 * BeaconListener with both, and keeps a per-player record of the beacon location each player has
 * open.
 */
package bsx.de.beaconStrike;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.plugin.java.JavaPlugin;

public class BeaconStrike extends JavaPlugin {

    private final Map<UUID, Location> openInventories = new HashMap<>();

    @Override
    public void onEnable() {
        saveDefaultConfig();
        ConfigManager configManager = new ConfigManager(this);
        getServer().getPluginManager().registerEvents(new BeaconListener(this, configManager), this);
    }

    /**
     * beaconId is not stored; a later call for the same player replaces the earlier location.
     */
    public void setOpenInventory(UUID playerId, UUID beaconId, Location beaconLoc) {
        openInventories.put(playerId, beaconLoc);
    }

    public Location getOpenInventory(UUID playerId) {
        return openInventories.get(playerId);
    }
}
