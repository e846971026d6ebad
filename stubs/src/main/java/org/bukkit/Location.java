// Bukkit API stand-in.
package org.bukkit;

public class Location {
    private final double x, y, z;

    /**
     * Drops the world, which Bukkit keeps.
     */
    public Location(World world, double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public String toString() {
        return "Location{x=" + x + ",y=" + y + ",z=" + z + "}";
    }
}
