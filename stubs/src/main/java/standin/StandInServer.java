// Minecraft server stand-in; its world is dirt at y 64 for x and z from -16 to 16, air elsewhere.
package standin;

import java.io.*;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.*;

import org.bukkit.*;
import org.bukkit.block.*;
import org.bukkit.command.*;
import org.bukkit.event.*;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager, World {
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final Map<Listener, Plugin> listeners = new LinkedHashMap<>();
    private final Map<List<Integer>, Material> types = new HashMap<>();

    public StandInServer(File pluginsFolder, List<URL> descriptions) throws Exception {
        for (URL url : descriptions) {
            Map<String, Object> description = new Yaml().load(url.openStream());
            String name = (String) description.get("name");
            Class<?> main = Class.forName((String) description.get("main"));
            JavaPlugin plugin = (JavaPlugin) main.getDeclaredConstructor().newInstance();
            Map<String, PluginCommand> commands = new HashMap<>();
            if (description.get("commands") instanceof Map<?, ?> declared) {
                declared.keySet().forEach(command -> commands.put((String) command, new PluginCommand((String) command)));
            }
            plugin.init(this, new File(pluginsFolder, name), commands);
            plugins.put(name, plugin);
        }
        // Enables in listed order, ignoring depend and softdepend, which Bukkit uses to order
        // plug-ins and to skip those missing a dependency.
        new ArrayList<>(plugins.values()).forEach(JavaPlugin::onEnable);
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    @Override
    public void disablePlugin(Plugin plugin) {
        if (plugins.values().remove(plugin)) {
            plugin.onDisable();
            listeners.values().removeIf(owner -> owner == plugin);
        }
    }

    public void disablePlugins() {
        new ArrayList<>(plugins.values()).forEach(this::disablePlugin);
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        listeners.put(listener, plugin);
    }

    public void callEvent(Object event) throws ReflectiveOperationException {
        for (Listener listener : new ArrayList<>(listeners.keySet())) {
            // Finds public @EventHandler methods by reflection on every call, in no set order and
            // without priorities; Bukkit also takes non-public handlers and fixes the list at
            // registration.
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
                    method.invoke(listener, event);
                }
            }
        }
    }

    /** Runs a typed command without its slash; false if no plug-in has it. */
    public boolean dispatch(CommandSender sender, String line) {
        String[] words = line.split(" ");
        for (JavaPlugin plugin : plugins.values()) {
            PluginCommand command = plugin.getCommand(words[0]);
            if (command != null) {
                return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
            }
        }
        sender.sendMessage("Unknown command.");
        return false;
    }

    @Override
    public Block getBlockAt(int x, int y, int z) {
        return new StandInBlock(this, x, y, z);
    }

    private record StandInBlock(StandInServer world, int x, int y, int z) implements Block, BlockState {
        @Override
        public Material getType() {
            return world.types.getOrDefault(List.of(x, y, z), y == 64 && Math.abs(x) <= 16 && Math.abs(z) <= 16 ? Material.DIRT : Material.AIR);
        }

        @Override
        public void setType(Material type) {
            world.types.put(List.of(x, y, z), type);
        }

        @Override
        public BlockState getState() {
            // The live block, not a snapshot as Bukkit's getState gives.
            return this;
        }

        @Override
        public int getX() {
            return x;
        }

        @Override
        public int getY() {
            return y;
        }

        @Override
        public int getZ() {
            return z;
        }

        @Override
        public World getWorld() {
            return world;
        }

        @Override
        public Location getLocation() {
            return new Location(world, x, y, z);
        }
    }

    /** A player with the permissions given; prints and keeps what it is sent. */
    public static class Player implements org.bukkit.entity.Player {
        private final List<String> permissions;
        public final List<String> messages = new ArrayList<>();

        public Player(String... permissions) {
            this.permissions = List.of(permissions);
        }

        @Override
        public void sendMessage(String message) {
            messages.add(message);
            System.out.println("> " + message);
        }

        @Override
        public boolean hasPermission(String name) {
            // Exact names only, with no operator status or plugin.yml defaults, which Bukkit
            // applies.
            return permissions.contains(name);
        }
    }

    /** Plays one player, with the permissions given, from standard input. */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("plugins"),
                Collections.list(StandInServer.class.getClassLoader().getResources("plugin.yml")));
        Player player = new Player(args);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.split(" ");
            if (line.startsWith("/")) {
                server.dispatch(player, line.substring(1));
            } else if (words[0].equals("click")) {
                Block block = server.getBlockAt(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
                server.callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, new ItemStack(Material.WHEAT_SEEDS), block));
            }
        }
        server.disablePlugins();
    }
}
