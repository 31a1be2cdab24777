/*
 * Sends player commands through the test server's chat path to check the listener. Matching
 * commands are cancelled and reported regardless of case, arguments or a namespace prefix, while
 * OPs and holders of bspb.bypass pass. OP notices follow the notify-op setting, and the matcher
 * handles pattern, literal and unparsable rules.
 */
package com.example.commandblocker.listeners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.commandblocker.CommandBlocker;
import com.example.commandblocker.PluginTestBase;
import com.example.commandblocker.managers.ConfigManager;

import org.junit.jupiter.api.Test;

class CommandListenerTest extends PluginTestBase {

    @Test
    void blocksListedCommandsInTheirForms() throws Exception {
        start();
        for (String command : new String[] {"/pl", "/PLUGINS x", "/bukkit:pl", "/minecraft:version"}) {
            String printed = run("sudo Steve " + command);
            // startsWith proves the deny message is printed first, ahead of the console log line
            // and any OP notice.
            assertTrue(printed.startsWith("[Steve] 你没有权限执行此命令！\n"), printed);
            assertTrue(printed.contains("Steve 执行了 " + command), printed);
            // A cancelled event means the server never prints its issued-command line.
            assertFalse(printed.contains("issued server command"), printed);
        }
        // /spawn is not on the default list, so the event stays uncancelled and the server prints
        // its usual line.
        assertEquals("Steve issued server command: /spawn\n", run("sudo Steve /spawn"));
    }

    @Test
    void opsAndBypassHoldersAreNotStopped() throws Exception {
        start();
        server.player("Bob").addPermission("bspb.bypass");
        assertEquals("Admin issued server command: /pl\n", run("op Admin", "sudo Admin /pl"));
        assertEquals("Bob issued server command: /ver\n", run("sudo Bob /ver"));
    }

    @Test
    void onlineOpsAreNotified() throws Exception {
        start();
        assertTrue(run("op Admin", "sudo Steve /pl").contains("[Admin] [BS-PB] 玩家 Steve 试图执行: /pl\n"));
        server.stop();
        // A fresh server is started with notify-op set to false in config.yml, after the first one
        // was stopped.
        start("notify-op: false");
        assertFalse(run("op Admin", "sudo Steve /pl").contains("[Admin]"));
    }

    @Test
    void ruleKinds() throws Exception {
        start();
        run("bsblock add warp[0-9]+", "bsblock add a.b", "bsblock add kit(");
        ConfigManager config = CommandBlocker.getInstance().getConfigManager();
        assertTrue(config.isCommandBlocked("/warp12"));
        assertFalse(config.isCommandBlocked("/warp"));
        assertTrue(config.isCommandBlocked("/a.b"));
        assertFalse(config.isCommandBlocked("/axb"));
        assertTrue(config.isCommandBlocked("/kit( now"));
        assertFalse(config.isCommandBlocked("/kit"));
        // Only the command word is matched, so pl as an argument of /say does not block it.
        assertFalse(config.isCommandBlocked("/say pl"));
        assertFalse(config.isCommandBlocked(""));
        assertFalse(config.isCommandBlocked("/"));
    }
}
