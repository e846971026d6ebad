// mcMMO stand-in.
package com.gmail.nossr50;

import org.bukkit.plugin.java.JavaPlugin;

public class McMMOStandIn extends JavaPlugin {
}
