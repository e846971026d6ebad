// mcMMO stand-in.
package com.gmail.nossr50.skills.herbalism;

import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;

public record HerbalismManager(Player player) {
    /**
     * Ignores the block; mcMMO also checks it.
     */
    public boolean canGreenThumbBlock(BlockState blockState) {
        return player.hasPermission("mcmmo.ability.herbalism.greenthumb");
    }
}
