/*
 * Reads config.yml into cached fields and decides whether a typed command is blocked.
 * isCommandBlocked reduces the input to its lowercased first word and tests it against every rule,
 * each turned into a regex by convertSimpleCommandToRegex. The deny and OP texts are parsed into
 * Components once per load, while addBlockedCommand and removeBlockedCommand change the cached
 * list and write the file immediately. reload simply runs loadConfig again.
 */
package com.example.commandblocker.managers;

import com.example.commandblocker.CommandBlocker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class ConfigManager {

    private final CommandBlocker plugin;
    private FileConfiguration config;
    private File configFile;
    private final MiniMessage miniMessage = MiniMessage.miniMessage();

    // 缓存配置数据
    private List<String> blockedCommands = new ArrayList<>();
    private Component denyMessage;
    private boolean notifyOP = true;
    private Component opNotification;
    private boolean logToConsole = true;
    private String language = "zh_CN";

    public ConfigManager(CommandBlocker plugin) {
        this.plugin = plugin;
        // Loading in the constructor makes every getter valid as soon as the object exists.
        loadConfig();
    }

    public void loadConfig() {
        configFile = new File(plugin.getDataFolder(), "config.yml");
        if (!configFile.exists()) {
            // Copies the bundled config.yml; onEnable's saveDefaultConfig usually already did, so
            // this mainly covers the file being removed before a reload.
            plugin.saveResource("config.yml", false);
            plugin.getLogger().info("已创建默认配置文件");
        }

        config = YamlConfiguration.loadConfiguration(configFile);

        // 加载语言设置
        language = config.getString("language", "zh_CN");

        // 加载提示消息
        String denyMessageText = config.getString("deny-message",
                "<red>你没有权限执行此命令！");
        denyMessage = miniMessage.deserialize(denyMessageText);

        // 加载OP通知设置
        notifyOP = config.getBoolean("notify-op", true);

        // 加载OP通知格式
        String opNotificationText = config.getString("op-notification",
                "<yellow>[BS-PB] <gray>玩家 <white>%player% <gray>试图执行: <white>%command%");
        // %player% and %command% stay as literal text here and are replaced per call in
        // getOpNotification.
        opNotification = miniMessage.deserialize(opNotificationText);

        // 加载控制台记录设置
        logToConsole = config.getBoolean("log-to-console", true);

        // 加载屏蔽命令列表
        blockedCommands.clear();
        List<String> commands = config.getStringList("blocked-commands");
        // A missing or empty list is replaced by four defaults and written back, so removing every
        // entry and then reloading restores them.
        if (commands.isEmpty()) {
            // 设置默认值
            commands = Arrays.asList("pl", "ver", "about", "help");
            config.set("blocked-commands", commands);
            saveConfig();
        }
        blockedCommands.addAll(commands);

        plugin.getLogger().info("已加载 " + blockedCommands.size() + " 个屏蔽命令");
    }

    /**
     * 检查命令的主命令是否匹配任一屏蔽规则
     */
    public boolean isCommandBlocked(String command) {
        if (command == null || command.isEmpty()) {
            return false;
        }

        // 确保去掉前导斜杠并提取主命令
        String cmd = command.trim();
        if (cmd.startsWith("/")) {
            cmd = cmd.substring(1);
        }

        // 取主命令部分（空格前）
        String[] parts = cmd.split("\\s+");
        if (parts.length == 0) return false;
        // E.g. "  /PL foo" is trimmed, loses its slash, splits to PL and foo, and gives main
        // command "pl".
        String mainCommand = parts[0].toLowerCase();

        // 规则无法作为正则解析时退回精确匹配
        for (String blockedCmd : blockedCommands) {
            String regex = convertSimpleCommandToRegex(blockedCmd.toLowerCase());
            try {
                // Pattern.matches needs the whole main command to match; rule "pl" thus matches
                // "plugins", "bukkit:pl" and "minecraftplugin", but not "plugman".
                if (Pattern.matches(regex, mainCommand)) {
                    return true;
                }
            } catch (Exception e) {
                // Reached when a rule containing regex characters does not compile, e.g. "foo[",
                // which then only matches the main command "foo[".
                if (mainCommand.equals(blockedCmd.toLowerCase())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 将简单命令转换为正则表达式；含正则特殊字符的规则原样使用
     */
    private String convertSimpleCommandToRegex(String simpleCommand) {
        // Any of ^ $ * + ? [ ] { } ( ) \ or | makes the rule a raw regex; a dot alone does not, so
        // "a.b" is quoted and matches only itself.
        if (simpleCommand.matches(".*[\\^\\$\\*\\+\\?\\[\\]\\{\\}\\(\\)\\\\|].*")) {
            return simpleCommand;
        }

        // The four default names expand to aliases with optional bukkit or minecraft prefixes.
        switch (simpleCommand) {
            // 插件相关支持别名和命名空间
            case "pl":
                return "^(pl(ugins?)?|bukkit:?pl(ugins?)?|minecraft:?pl(ugins?)?)$";
            case "ver":
                return "^(ver(sion)?|bukkit:?ver(sion)?|minecraft:?ver(sion)?)$";
            case "about":
                return "^about$";
            case "help":
                return "^help$";
        }

        // 其他命令按原字符串精确匹配
        return "^" + Pattern.quote(simpleCommand) + "$";
    }

    /**
     * 检查玩家是否在白名单中
     */
    public boolean isWhitelisted(Player player) {
        if (player == null) return false;
        return player.hasPermission("bspb.bypass") || player.isOp();
    }

    /**
     * 添加屏蔽命令
     */
    public void addBlockedCommand(String pattern) {
        // contains is case-sensitive, so "PL" is stored beside "pl" although matching lowercases
        // both.
        if (!blockedCommands.contains(pattern)) {
            blockedCommands.add(pattern);
            config.set("blocked-commands", blockedCommands);
            saveConfig();
        }
    }

    /**
     * 移除屏蔽命令
     */
    public void removeBlockedCommand(String pattern) {
        // The file is rewritten even when the entry was absent.
        blockedCommands.remove(pattern);
        config.set("blocked-commands", blockedCommands);
        saveConfig();
    }

    /**
     * 保存配置文件
     */
    private void saveConfig() {
        try {
            // Failures are only logged; the cached list keeps the change.
            config.save(configFile);
        } catch (IOException e) {
            plugin.getLogger().severe("无法保存配置文件: " + e.getMessage());
        }
    }

    /**
     * 保存数据（自动保存），目前无需保存的数据
     */
    public void saveData() {
    }

    // Getters
    public List<String> getBlockedCommands() {
        return new ArrayList<>(blockedCommands);
    }

    public Component getDenyMessage() {
        return denyMessage;
    }

    public boolean shouldNotifyOP() {
        return notifyOP;
    }

    /**
     * Builds a new Component on each call; the cached template stays untouched.
     */
    public Component getOpNotification(String playerName, String command) {
        // 以纯文本替换占位符，保留格式且不解析玩家输入中的标签
        return opNotification
                .replaceText(builder -> builder.matchLiteral("%player%").replacement(playerName))
                .replaceText(builder -> builder.matchLiteral("%command%").replacement(command));
    }

    public boolean shouldLogToConsole() {
        return logToConsole;
    }

    public String getLanguage() {
        return language;
    }

    /**
     * 重载配置文件
     */
    public void reload() {
        loadConfig();
    }
}
