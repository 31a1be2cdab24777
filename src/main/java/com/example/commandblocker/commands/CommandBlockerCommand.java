/*
 * Handles the bsblock command and its tab completion. Each call checks bspb.admin first, then
 * lowercases the first argument and dispatches to reload, add, remove or list, with anything else
 * showing help. Changes go to ConfigManager, which writes config.yml at once; replies are
 * LanguageManager strings with %placeholders% replaced as text and then parsed by MiniMessage.
 * Both managers are taken from the plugin at construction, so they must exist before this object
 * is built.
 */
package com.example.commandblocker.commands;

import com.example.commandblocker.CommandBlocker;
import com.example.commandblocker.managers.ConfigManager;
import com.example.commandblocker.managers.LanguageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

public class CommandBlockerCommand implements CommandExecutor, TabCompleter {

    private final CommandBlocker plugin;
    private final ConfigManager configManager;
    private final LanguageManager languageManager;
    private final MiniMessage miniMessage = MiniMessage.miniMessage();

    /**
     * If the plugin has not created its managers yet, these fields stay null and the first command
     * would throw a NullPointerException.
     */
    public CommandBlockerCommand(CommandBlocker plugin) {
        this.plugin = plugin;
        this.configManager = plugin.getConfigManager();
        this.languageManager = plugin.getLanguageManager();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command,
                             String label, String[] args) {

        // 权限检查
        if (!sender.hasPermission("bspb.admin")) {
            sender.sendMessage(miniMessage.deserialize(languageManager.getMessage("messages.no-permission")));
            // Returning true keeps Bukkit from echoing the usage string after the denial.
            return true;
        }

        if (args.length == 0) {
            sendHelp(sender);
            return true;
        }

        // Only the subcommand is lowercased; the argument of add and remove keeps its case, and
        // any words after it are ignored.
        String subCommand = args[0].toLowerCase();

        switch (subCommand) {
            case "reload":
                // Config is reloaded first; languageManager.reload re-reads the file it loaded
                // before and does not switch to a newly set language.
                configManager.reload();
                languageManager.reload();
                sender.sendMessage(miniMessage.deserialize(
                        languageManager.getMessage("messages.reload-success")));
                break;

            case "add":
                if (args.length > 1) {
                    // The success reply is sent even when the entry already existed and nothing
                    // was added.
                    configManager.addBlockedCommand(args[1]);
                    Map<String, String> placeholders = new HashMap<>();
                    placeholders.put("%command%", args[1]);
                    String message = languageManager.getMessage("messages.add-command", placeholders);
                    sender.sendMessage(miniMessage.deserialize(message));
                } else {
                    sender.sendMessage(miniMessage.deserialize("<red>用法：/bsblock add <命令>"));
                }
                break;

            case "remove":
                if (args.length > 1) {
                    // Removal is an exact, case-sensitive match; the reply is sent whether or not
                    // anything was removed.
                    configManager.removeBlockedCommand(args[1]);
                    Map<String, String> placeholders = new HashMap<>();
                    placeholders.put("%command%", args[1]);
                    String message = languageManager.getMessage("messages.remove-command", placeholders);
                    sender.sendMessage(miniMessage.deserialize(message));
                } else {
                    sender.sendMessage(miniMessage.deserialize("<red>用法：/bsblock remove <命令>"));
                }
                break;

            case "list":
                List<String> commands = configManager.getBlockedCommands();
                Map<String, String> placeholders = new HashMap<>();
                // E.g. three entries give a header with %count% = 3 followed by three item lines.
                placeholders.put("%count%", String.valueOf(commands.size()));

                String listHeader = languageManager.getMessage("messages.list-commands", placeholders);
                sender.sendMessage(miniMessage.deserialize(listHeader));

                for (String cmd : commands) {
                    // A fresh map per item, so each line carries only its own command.
                    placeholders = new HashMap<>();
                    placeholders.put("%command%", cmd);
                    String itemMessage = languageManager.getMessage("messages.command-list-item", placeholders);
                    sender.sendMessage(miniMessage.deserialize(itemMessage));
                }
                break;

            case "help":
            default:
                sendHelp(sender);
                break;
        }

        return true;
    }

    private void sendHelp(CommandSender sender) {
        // The help text is whatever the language file holds under messages.unknown-command.
        String helpMessage = languageManager.getMessage("messages.unknown-command");
        sender.sendMessage(miniMessage.deserialize(helpMessage));
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command,
                                      String alias, String[] args) {
        List<String> completions = new ArrayList<>();

        if (!sender.hasPermission("bspb.admin")) {
            // An empty list, unlike null, also suppresses Bukkit's default player-name
            // suggestions.
            return completions;
        }

        if (args.length == 1) {
            List<String> subCommands = Arrays.asList("reload", "add", "remove", "list", "help");
            for (String sub : subCommands) {
                // Prefix match on the lowercased input; an empty first argument offers all five.
                if (sub.startsWith(args[0].toLowerCase())) {
                    completions.add(sub);
                }
            }
        } else if (args.length == 2 && args[0].equalsIgnoreCase("remove")) {
            // Every current entry is offered, not filtered by what has been typed in the second
            // argument.
            completions.addAll(configManager.getBlockedCommands());
        }

        return completions;
    }
}
