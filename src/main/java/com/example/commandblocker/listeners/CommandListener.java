/*
 * Handles every command a player types: unless the config manager reports the player as
 * whitelisted or finds no rule matching the text, it cancels the command and sends the deny
 * message. Then, as the configuration allows, it logs a violation record to the plug-in logger and
 * sends a notice to each online OP.
 */
package com.example.commandblocker.listeners;

import com.example.commandblocker.CommandBlocker;
import com.example.commandblocker.data.ViolationData;
import com.example.commandblocker.managers.ConfigManager;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

/**
 * Cancels the commands on the block list, tells the player, and reports each attempt to the
 * console and to online OPs.
 */
public class CommandListener implements Listener {

    private final CommandBlocker plugin;

    public CommandListener(CommandBlocker plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerCommand(PlayerCommandPreprocessEvent event) {
        ConfigManager configManager = plugin.getConfigManager();
        Player player = event.getPlayer();
        // getMessage keeps the leading slash and any arguments, e.g. "/pl x", and that whole text
        // goes to the matcher, the log record and the OP notice.
        String command = event.getMessage();

        // 白名单玩家和未屏蔽的命令直接放行
        if (configManager.isWhitelisted(player) || !configManager.isCommandBlocked(command)) {
            return;
        }

        // 拦截命令并提示玩家
        event.setCancelled(true);
        player.sendMessage(configManager.getDenyMessage());

        // 记录到控制台
        if (configManager.shouldLogToConsole()) {
            // A new record is built for each attempt, and its toString is the text of the console
            // line.
            ViolationData violation = new ViolationData(player.getName(), command, plugin.getServer().getName());
            plugin.getLogger().info(violation.toString());
        }

        // 通知在线OP
        if (configManager.shouldNotifyOP()) {
            for (Player online : Bukkit.getOnlinePlayers()) {
                if (online.isOp()) {
                    online.sendMessage(configManager.getOpNotification(player.getName(), command));
                }
            }
        }
    }
}
