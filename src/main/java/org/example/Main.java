package org.example;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {

    private static final String PLUGIN_NAME = ChatColor.GREEN + "CustomGreenThumb" + ChatColor.RESET;
    private static final String ERROR_PREFIX = ChatColor.RED + "[Error] " + ChatColor.RESET;

    private Object mcMMOPlugin;
    private Method canGreenThumbBlockMethod;
    private int grassRadius; // Variável para armazenar o raio de alcance
    private boolean enabled; // Variável para armazenar o estado do plugin

    @Override
    public void onEnable() {
        // Salva a configuração padrão, se ainda não existir
        saveDefaultConfig();

        // Carrega o estado do plugin (ligado/desligado) e o raio da configuração
        enabled = getConfig().getBoolean("enabled", false); // Padrão desligado
        // The config value is not range-checked here. Only the /greenthumb radius command enforces
        // 0 to 5, so a hand-edited config can hold a larger radius.
        grassRadius = getConfig().getInt("grass-radius", 0); // Padrão sem raio

        // mcMMO is required for the Green Thumb check. Without it the plugin disables itself and
        // returns before listeners or the command are registered.
        Plugin plugin = getServer().getPluginManager().getPlugin("mcMMO");
        if (plugin == null) {
            getLogger().severe(ERROR_PREFIX + "mcMMO not found! Disabling " + PLUGIN_NAME + ".");
            // disablePlugin is followed by return so nothing below runs on a disabled plugin.
            getServer().getPluginManager().disablePlugin(this);
            return;
        }
        mcMMOPlugin = plugin;

        // Inicializa a classe UserManager e o método canGreenThumbBlock
        try {
            Class<?> userManagerClass = Class.forName("com.gmail.nossr50.util.player.UserManager");
            // This lookup is not kept; it only proves the method exists so the plugin disables at
            // startup instead of failing on every click. canGreenThumbBlock looks it up again on
            // each call.
            userManagerClass.getMethod("getPlayer", Player.class);

            Class<?> herbalismManagerClass = Class.forName("com.gmail.nossr50.skills.herbalism.HerbalismManager");
            canGreenThumbBlockMethod = herbalismManagerClass.getMethod("canGreenThumbBlock", BlockState.class);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            getLogger().severe(ERROR_PREFIX + "Failed to access mcMMO methods! Disabling " + PLUGIN_NAME + ".");
            e.printStackTrace();
            getServer().getPluginManager().disablePlugin(this);
            return;  // Se ocorrer um erro, desabilita imediatamente
        }

        getLogger().info(PLUGIN_NAME + " has been loaded!");
        getServer().getPluginManager().registerEvents(this, this);

        // Registra o comando /greenthumb
        getCommand("greenthumb").setExecutor(this);
    }

    @Override
    public void onDisable() {
        getLogger().info(PLUGIN_NAME + " has been disabled!");
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        // Verifica se o plugin está habilitado
        if (!enabled) {
            return;
        }

        // Matching on the action name rather than the enum constant; only a right click on a block
        // gets past this check, so air clicks and left clicks are ignored.
        if (event.getAction().toString().contains("RIGHT_CLICK_BLOCK")) {
            Block block = event.getClickedBlock();
            ItemStack item = event.getItem();

            // Verifica se o cliente clicou em um bloco de terra com sementes de trigo na mão
            if (block != null && block.getType() == Material.DIRT && item != null && item.getType() == Material.WHEAT_SEEDS) {
                // Verifica permissão para usar o plugin
                if (!event.getPlayer().hasPermission("customgreenthumb.use")) {
                    event.getPlayer().sendMessage(ERROR_PREFIX + "You do not have permission to use " + PLUGIN_NAME + ".");
                    return;
                }

                // Verifica se o jogador tem a habilidade Green Thumb
                if (!canGreenThumbBlock(block.getState(), event.getPlayer())) {
                    event.getPlayer().sendMessage(ERROR_PREFIX + "You do not have the Green Thumb ability!");
                    return;
                }

                // Confirma o raio carregado
                getLogger().info("Current radius: " + grassRadius);

                int blocksConverted = convertDirtToGrassAroundBlock(block, grassRadius);

                getLogger().info("Converted " + blocksConverted + " blocks to grass.");
            }
        }
    }

    /**
     * Método para converter blocos de terra em grama, na área definida pelo raio
     */
    private int convertDirtToGrassAroundBlock(Block clickedBlock, int radius) {
        // A set, so each block is counted once; the returned count equals the number of blocks
        // changed.
        Set<Block> blocksToConvert = new HashSet<>();
        int blocksConverted = 0;

        // With radius 0 only the clicked block is converted. The caller has already checked that
        // it is dirt, so this branch normally yields exactly one block.
        if (radius == 0) {
            // Apenas o bloco de terra sendo clicado deve ser convertido
            if (clickedBlock.getType() == Material.DIRT) {
                blocksToConvert.add(clickedBlock);
            }
        } else {
            // Converte os blocos ao redor do bloco clicado com o centro sendo o clicado
            int centerX = clickedBlock.getX();
            int centerY = clickedBlock.getY();
            int centerZ = clickedBlock.getZ();

            // Verifica blocos ao redor do bloco clicado
            for (int x = -radius; x <= radius; x++) {
                for (int z = -radius; z <= radius; z++) {
                    Block relativeBlock = clickedBlock.getWorld().getBlockAt(centerX + x, centerY, centerZ + z);
                    if (relativeBlock.getType() == Material.DIRT) {
                        blocksToConvert.add(relativeBlock);
                    }
                }
            }
        }

        // Converter todos os blocos na lista para GRASS_BLOCK
        for (Block block : blocksToConvert) {
            block.setType(Material.GRASS_BLOCK);
            blocksConverted++;
            getLogger().info("Converted block at: " + block.getLocation());
        }

        return blocksConverted;
    }

    /**
     * Método para verificar se o jogador pode converter blocos em grama
     */
    private boolean canGreenThumbBlock(BlockState blockState, Player player) {
        try {
            Class<?> userManagerClass = Class.forName("com.gmail.nossr50.util.player.UserManager");
            Method getPlayerMethod = userManagerClass.getMethod("getPlayer", Player.class);

            // Obtém o jogador
            Object mcMMOPlayer = getPlayerMethod.invoke(null, player);

            // Obter o HerbalismManager
            Method getHerbalismManagerMethod = mcMMOPlayer.getClass().getMethod("getHerbalismManager");
            Object herbalismManager = getHerbalismManagerMethod.invoke(mcMMOPlayer);

            // Chama o método canGreenThumbBlock no HerbalismManager
            return (Boolean) canGreenThumbBlockMethod.invoke(herbalismManager, blockState);
        } catch (Exception e) {
            getLogger().severe(ERROR_PREFIX + "Error while checking Green Thumb ability: " + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Processa comandos do plugin
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Returning false for other command names lets Bukkit show its own usage text.
        if (command.getName().equalsIgnoreCase("greenthumb")) {
            if (args.length == 0) {
                sender.sendMessage("Usage: /greenthumb <enable|disable|radius>");
                return true;
            }

            // Verifica permissões
            if (!sender.hasPermission("customgreenthumb.use")) {
                sender.sendMessage(ERROR_PREFIX + "You do not have permission to use this command.");
                return true;
            }

            switch (args[0].toLowerCase()) {
                case "enable":
                    enabled = true;
                    // Each change updates both the field and the config file, so the state
                    // survives a restart.
                    getConfig().set("enabled", true);
                    saveConfig(); // Salva a configuração
                    sender.sendMessage(PLUGIN_NAME + " has been enabled.");
                    break;
                case "disable":
                    enabled = false;
                    getConfig().set("enabled", false);
                    saveConfig(); // Salva a configuração
                    sender.sendMessage(PLUGIN_NAME + " has been disabled.");
                    break;
                case "radius":
                    if (args.length != 2) {
                        sender.sendMessage("Usage: /greenthumb radius <value>");
                        return true;
                    }
                    try {
                        int newRadius = Integer.parseInt(args[1]);
                        // Accepted range is 0 to 5 inclusive; 0 means only the clicked block.
                        if (newRadius < 0 || newRadius > 5) {
                            sender.sendMessage(ERROR_PREFIX + "Radius must be between 0 and 5.");
                            return true;
                        }
                        grassRadius = newRadius;
                        getConfig().set("grass-radius", grassRadius); // Atualiza a configuração
                        saveConfig(); // Salva a configuração
                        sender.sendMessage(PLUGIN_NAME + " grass radius set to " + grassRadius + ".");
                    } catch (NumberFormatException e) {
                        sender.sendMessage(ERROR_PREFIX + "Invalid radius. Please enter a number.");
                    }
                    break;
                default:
                    sender.sendMessage("Usage: /greenthumb <enable|disable|radius>");
                    break;
            }
            return true;
        }
        return false;
    }
}
