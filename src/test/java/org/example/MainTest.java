/*
 * Drives the plug-in end to end through StandInServer: tests send /greenthumb commands as players
 * with chosen permissions, fire clicks on the block at (0, 64, 0) and read back block types. A new
 * server over the same temporary folder is built before each test and again by restart() inside a
 * test. So config.yml outlives a restart, while placed blocks, kept in the server object, go back
 * to plain dirt.
 */
package org.example;

import static org.bukkit.Material.*;
import static org.bukkit.event.block.Action.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

import org.bukkit.Material;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;
import standin.StandInServer.Player;

class MainTest {
    /**
     * JUnit gives each test a fresh empty folder as the plugins folder, so every test starts
     * without a config file.
     */
    @TempDir
    File dir;
    StandInServer server;
    /**
     * Has both permissions the tests vary, customgreenthumb.use for the command and the mcMMO
     * Green Thumb one for clicks.
     */
    Player player = new Player("customgreenthumb.use", "mcmmo.ability.herbalism.greenthumb");

    @BeforeEach
    void restart() throws Exception {
        // Runs each plug-in's onDisable and drops its listeners before a second server loads from
        // the same folder.
        if (server != null) {
            server.disablePlugins();
        }
        server = new StandInServer(dir, Collections.list(getClass().getClassLoader().getResources("plugin.yml")));
    }

    String send(Player sender, String args) {
        // Clearing first makes get(0) this command's reply; a command that answers nothing would
        // throw IndexOutOfBoundsException.
        sender.messages.clear();
        // With empty args the line is "greenthumb ", and split drops the trailing empty word, so
        // the command gets no arguments.
        server.dispatch(sender, "greenthumb " + args);
        return sender.messages.get(0);
    }

    Material type(int x, int y, int z) {
        return server.getBlockAt(x, y, z).getType();
    }

    Material click(Player who, Action action, Material item) throws Exception {
        server.callEvent(new PlayerInteractEvent(who, action, new ItemStack(item), server.getBlockAt(0, 64, 0)));
        return type(0, 64, 0);
    }

    Material click() throws Exception {
        return click(player, RIGHT_CLICK_BLOCK, WHEAT_SEEDS);
    }

    @Test
    void enablesWithMcMMOAndDisablesItselfWithout() throws Exception {
        // A first start leaves the default settings on disk: disabled, radius 0.
        assertEquals("enabled: false\ngrass-radius: 0\n", Files.readString(dir.toPath().resolve("CustomGreenThumb/config.yml")));
        send(player, "enable");
        server.disablePlugins();
        server = new StandInServer(dir, List.of(Main.class.getResource("/plugin.yml")));
        // false means no loaded plug-in owns the command any more, and the DIRT below shows its
        // listener is gone too, though enable was saved earlier.
        assertFalse(server.dispatch(player, "greenthumb disable"));
        assertEquals(DIRT, click());
    }

    @Test
    void enableDisableAndRadiusAreSavedAndReadBack() throws Exception {
        assertTrue(send(player, "enable").endsWith(" has been enabled."));
        assertTrue(send(player, "radius 1").endsWith(" grass radius set to 1."));
        restart();
        assertEquals(GRASS_BLOCK, click());
        // (-1, 64, 1) is a corner of the 3 by 3 square that radius 1 covers around (0, 64, 0).
        assertEquals(GRASS_BLOCK, type(-1, 64, 1));
        send(player, "disable");
        restart();
        // The new world is plain dirt again, so DIRT here shows the saved disable, not leftover
        // grass.
        assertEquals(DIRT, click());
    }

    @Test
    void rightClickConvertsOnlyTheDirtOfTheSquareAroundDirtAtThatHeight() throws Exception {
        send(player, "enable");
        assertEquals(GRASS_BLOCK, click());
        assertEquals(DIRT, type(1, 64, 0));
        send(player, "radius 1");
        // The clicked block is already grass, so its neighbours stay dirt.
        click();
        assertEquals(DIRT, type(1, 64, 0));
        server.getBlockAt(0, 64, 0).setType(DIRT);
        server.getBlockAt(1, 64, 1).setType(AIR);
        server.getBlockAt(0, 65, 0).setType(DIRT);
        click();
        // (1, 64, 0) is in the square, air is not changed, x 2 lies outside radius 1 and y 65 is
        // another height.
        assertEquals(List.of(GRASS_BLOCK, AIR, DIRT, DIRT), List.of(type(1, 64, 0), type(1, 64, 1), type(2, 64, 0), type(0, 65, 0)));
    }

    @Test
    void nothingHappensForAnotherActionItemOrPlayer() throws Exception {
        Player stranger = new Player("mcmmo.ability.herbalism.greenthumb");
        assertTrue(send(stranger, "enable").endsWith("You do not have permission to use this command."));
        assertEquals(DIRT, click());
        send(player, "enable");
        assertEquals(DIRT, click(player, LEFT_CLICK_BLOCK, WHEAT_SEEDS));
        assertEquals(DIRT, click(player, RIGHT_CLICK_BLOCK, DIRT));
        assertEquals(DIRT, click(stranger, RIGHT_CLICK_BLOCK, WHEAT_SEEDS));
        Player novice = new Player("customgreenthumb.use");
        // Lacking the Green Thumb permission, which HerbalismManager checks, this player gets a
        // message instead.
        assertEquals(DIRT, click(novice, RIGHT_CLICK_BLOCK, WHEAT_SEEDS));
        assertTrue(novice.messages.get(0).endsWith("You do not have the Green Thumb ability!"));
    }

    @Test
    void badArgumentsGetTheirMessageAndChangeNothing() throws Exception {
        String usage = "Usage: /greenthumb <enable|disable|radius>";
        assertEquals(usage, send(player, ""));
        assertEquals(usage, send(player, "on"));
        assertEquals("Usage: /greenthumb radius <value>", send(player, "radius"));
        assertTrue(send(player, "radius 6").endsWith("Radius must be between 0 and 5."));
        assertTrue(send(player, "radius two").endsWith("Invalid radius. Please enter a number."));
        send(player, "enable");
        click();
        // Still DIRT beside the clicked block, so the refused values left the radius at 0.
        assertEquals(DIRT, type(1, 64, 0));
    }
}
