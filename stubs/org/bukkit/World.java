// Stand-in for the Minecraft server's world, not the real thing.
package org.bukkit;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Slime;
import org.bukkit.entity.Warden;
import org.bukkit.entity.Wither;
import org.bukkit.inventory.ItemStack;

public class World {

    private final Map<List<Integer>, Block> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final List<ItemStack> drops = new ArrayList<>();
    private final Map<Particle, Integer> particles = new EnumMap<>(Particle.class);

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(List.of(x, y, z), position -> new Block(this, x, y, z));
    }

    public List<Entity> getEntities() {
        entities.removeIf(Entity::isDead);
        return new ArrayList<>(entities);
    }

    public List<Entity> getNearbyEntities(Location location, double x, double y, double z) {
        List<Entity> nearby = new ArrayList<>();
        for (Entity entity : getEntities()) {
            Location position = entity.getLocation();
            if (Math.abs(position.x - location.x) <= x && Math.abs(position.y - location.y) <= y
                    && Math.abs(position.z - location.z) <= z) {
                nearby.add(entity);
            }
        }
        return nearby;
    }

    public Entity spawnEntity(Location location, EntityType type) {
        Entity entity = switch (type) {
            case END_CRYSTAL -> new Entity(type, location);
            case WARDEN -> new Warden(type, location);
            case WITHER -> new Wither(type, location);
            case SLIME -> new Slime(type, location);
            case COW, ENDER_DRAGON -> new Mob(type, location);
            default -> new Monster(type, location);
        };
        entities.add(entity);
        return entity;
    }

    /**
     * Only tallies count per particle type; position, offsets, speed, data and force are ignored,
     * while Bukkit shows the particles to nearby players.
     */
    public <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
            double offsetZ, double extra, T data, boolean force) {
        particles.merge(particle, count, Integer::sum);
    }

    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
            double offsetZ, double extra) {
        spawnParticle(particle, location, count, offsetX, offsetY, offsetZ, extra, null, false);
    }

    /**
     * Prints the sound name; Bukkit plays it to nearby players.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        System.out.println("[sound] " + sound);
    }

    /**
     * Keeps the stack in a list instead of spawning an item entity as Bukkit does, so drops never
     * appear in getEntities.
     */
    public void dropItemNaturally(Location location, ItemStack item) {
        drops.add(item);
        System.out.println("[drop] " + item);
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        for (Block block : blocks.values()) {
            if (!block.getType().isAir()) {
                text.append("block ").append(block).append('\n');
            }
        }
        for (Entity entity : getEntities()) {
            text.append("entity ").append(entity.getType()).append(' ').append(entity.getLocation().toVector());
            if (entity instanceof LivingEntity) {
                text.append(" health ").append(((LivingEntity) entity).getHealth());
            }
            text.append('\n');
        }
        for (ItemStack drop : drops) {
            text.append("drop ").append(drop).append('\n');
        }
        return text.append("particles ").append(particles).toString();
    }
}
