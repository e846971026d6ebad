// mcMMO stand-in.
package com.gmail.nossr50.util.player;

import org.bukkit.entity.Player;

import com.gmail.nossr50.skills.herbalism.HerbalismManager;

public final class UserManager {
    public static McMMOPlayer getPlayer(Player player) {
        // Never null here; mcMMO gives null for an unloaded player.
        return new McMMOPlayer(player);
    }

    public record McMMOPlayer(Player player) {
        public HerbalismManager getHerbalismManager() {
            return new HerbalismManager(player);
        }
    }
}
