/*
 * Stores each beacon's damage level, range level and beam colour in beacons.yml in the plugin's
 * data folder under beacons.<uuid>, and reads every other setting from the plugin config.
 * getBeaconData seeds and saves a default entry the first time a UUID is asked for, and
 * setBeaconData writes one entry and saves the whole file, so callers read, change a BeaconData
 * and pass it back. BeaconData turns stored levels into effective damage and range using base and
 * per-item config values.
 */
package bsx.de.beaconStrike;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import org.bukkit.configuration.file.YamlConfiguration;

public class ConfigManager {

    private final BeaconStrike plugin;
    private final File beaconsFile;
    /**
     * Held in memory from construction on; each save writes this copy over the file.
     */
    private final YamlConfiguration beacons;

    public ConfigManager(BeaconStrike plugin) {
        this.plugin = plugin;
        this.beaconsFile = new File(plugin.getDataFolder(), "beacons.yml");
        this.beacons = YamlConfiguration.loadConfiguration(beaconsFile);
    }

    public BeaconData getBeaconData(UUID uuid) {
        String path = "beacons." + uuid;
        // Only beam-color marks an entry as present, so an entry lacking it is replaced by
        // defaults.
        if (beacons.getString(path + ".beam-color") == null) {
            // New beacons start at damage and range level 0 with a PURPLE beam, saved at once.
            BeaconData data = new BeaconData(0, 0, "PURPLE");
            setBeaconData(uuid, data);
            return data;
        }
        return new BeaconData(beacons.getInt(path + ".damage-level"), beacons.getInt(path + ".range-level"),
            beacons.getString(path + ".beam-color"));
    }

    public void setBeaconData(UUID uuid, BeaconData data) {
        String path = "beacons." + uuid;
        beacons.set(path + ".damage-level", data.getDamageLevel());
        beacons.set(path + ".range-level", data.getRangeLevel());
        beacons.set(path + ".beam-color", data.getBeamColor());
        try {
            beacons.save(beaconsFile);
        } catch (IOException e) {
            // A failed save is only logged, leaving memory and file out of step until the next
            // successful save.
            plugin.getLogger().warning("Could not save beacons.yml: " + e.getMessage());
        }
    }

    /**
     * Replacements are placeholder/value pairs applied in order, e.g. ("%dmg%", "7") turns "Hit
     * for %dmg%" into "Hit for 7"; a trailing unpaired argument is skipped. The key must exist
     * when replacements are given, as the message is not checked for null.
     */
    public String getMessage(String key, String... replacements) {
        String message = plugin.getConfig().getString("messages." + key);
        for (int i = 0; i + 1 < replacements.length; i += 2) {
            message = message.replace(replacements[i], replacements[i + 1]);
        }
        return message;
    }

    public String getGUITitle() {
        return plugin.getConfig().getString("gui-title");
    }

    public String getDamageItem() {
        return plugin.getConfig().getString("damage-item");
    }

    public String getRangeItem() {
        return plugin.getConfig().getString("range-item");
    }

    public int getMaxLevel() {
        return plugin.getConfig().getInt("max-level");
    }

    public int getDamagePerItem() {
        return plugin.getConfig().getInt("damage-per-item");
    }

    public int getRangePerItem() {
        return plugin.getConfig().getInt("range-per-item");
    }

    public int getTickInterval() {
        return plugin.getConfig().getInt("tick-interval");
    }

    public double getBeamYOffset() {
        return plugin.getConfig().getDouble("beam-y-offset");
    }

    public int getLineOfSightBlockLimit() {
        return plugin.getConfig().getInt("line-of-sight-block-limit");
    }

    public int getParticleCount() {
        return plugin.getConfig().getInt("particle-count");
    }

    public double getParticleSpeed() {
        return plugin.getConfig().getDouble("particle-speed");
    }

    public String getHitSound() {
        return plugin.getConfig().getString("hit-sound");
    }

    public float getHitSoundVolume() {
        return (float) plugin.getConfig().getDouble("hit-sound-volume");
    }

    public boolean getOrbitParticles() {
        return plugin.getConfig().getBoolean("orbit-particles");
    }

    public double getOrbitRadius() {
        return plugin.getConfig().getDouble("orbit-radius");
    }

    public double getOrbitYOffset() {
        return plugin.getConfig().getDouble("orbit-y-offset");
    }

    public int getOrbitParticleCount() {
        return plugin.getConfig().getInt("orbit-particle-count");
    }

    /**
     * Mutable holder; changes made through the setters reach beacons.yml only once the object is
     * passed to setBeaconData.
     */
    static class BeaconData {

        private int damageLevel;
        private int rangeLevel;
        private String beamColor;

        BeaconData(int damageLevel, int rangeLevel, String beamColor) {
            this.damageLevel = damageLevel;
            this.rangeLevel = rangeLevel;
            this.beamColor = beamColor;
        }

        public int getDamageLevel() {
            return damageLevel;
        }

        public void setDamageLevel(int damageLevel) {
            this.damageLevel = damageLevel;
        }

        public int getRangeLevel() {
            return rangeLevel;
        }

        public void setRangeLevel(int rangeLevel) {
            this.rangeLevel = rangeLevel;
        }

        public String getBeamColor() {
            return beamColor;
        }

        public void setBeamColor(String beamColor) {
            this.beamColor = beamColor;
        }

        /**
         * Base damage plus damage-per-item for each level, read fresh from the config on each
         * call: base 4, per item 2, level 3 gives 4 + 3 * 2 = 10.
         */
        public int getDamage(ConfigManager configManager) {
            return configManager.plugin.getConfig().getInt("base-damage") + damageLevel * configManager.getDamagePerItem();
        }

        /**
         * Same scheme for range: base 8, per item 4, level 2 gives 8 + 2 * 4 = 16.
         */
        public int getRange(ConfigManager configManager) {
            return configManager.plugin.getConfig().getInt("base-range") + rangeLevel * configManager.getRangePerItem();
        }
    }
}
