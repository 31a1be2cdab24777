/*
 * Brings the plugin up and down: onEnable stores the static instance, builds ConfigManager (which
 * reads config.yml at once) and then LanguageManager, loads the language named in the config,
 * registers the event listener and the bsblock executor, prints a console banner and starts a
 * repeating save task. The order matters because loadLanguage needs the config's language, and
 * CommandBlockerCommand copies both managers from the getters when it is constructed. onDisable
 * runs saveData a last time, and the managers are shared with other classes through the getters
 * and getInstance.
 */
package com.example.commandblocker;

import com.example.commandblocker.commands.CommandBlockerCommand;
import com.example.commandblocker.listeners.CommandListener;
import com.example.commandblocker.managers.ConfigManager;
import com.example.commandblocker.managers.LanguageManager;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class CommandBlocker extends JavaPlugin {

    /**
     * Null until onEnable runs; getInstance returns it as is.
     */
    private static CommandBlocker instance;
    private ConfigManager configManager;
    private LanguageManager languageManager;

    @Override
    public void onEnable() {
        // Assigned first so that anything reached from the later steps can already find this
        // plugin through getInstance.
        instance = this;

        // 保存默认配置
        saveDefaultConfig();

        // 初始化管理器
        configManager = new ConfigManager(this);
        // The constructor only stores the plugin; getMessage answers with the Missing: fallback
        // until loadLanguage below fills the cache.
        languageManager = new LanguageManager(this);

        // 加载语言
        languageManager.loadLanguage(configManager.getLanguage());

        // 注册事件监听器
        getServer().getPluginManager().registerEvents(new CommandListener(this), this);

        // 注册命令
        registerCommands();

        // 输出作者信息
        printAuthorInfo();

        // 启动自动保存任务
        startAutoSaveTask();

        getLogger().info("BSblock 插件已成功启用！");
    }

    /**
     * Binds one CommandBlockerCommand object as both executor and tab completer of the command
     * declared in plugin.yml; any exception is logged and swallowed, so onEnable carries on.
     */
    private void registerCommands() {
        try {
            PluginCommand bsblockCommand = getCommand("bsblock");
            if (bsblockCommand == null) {
                getLogger().severe("无法获取命令 'bsblock'，请检查 plugin.yml 文件！");
                getLogger().severe("插件将禁用，无法注册命令。");
                // Bukkit's disablePlugin calls onDisable, which can already use the configManager
                // created above.
                Bukkit.getPluginManager().disablePlugin(this);
                return;
            }

            // 创建命令执行器
            CommandBlockerCommand commandExecutor = new CommandBlockerCommand(this);

            // 设置执行器和补全器
            bsblockCommand.setExecutor(commandExecutor);
            bsblockCommand.setTabCompleter(commandExecutor);

            // 设置描述和用法
            bsblockCommand.setDescription("BSblock 插件管理命令");
            bsblockCommand.setUsage("/bsblock [reload|add|remove|list]");

            getLogger().info("命令已成功注册：/bsblock");

        } catch (Exception e) {
            getLogger().severe("注册命令时发生错误：" + e.getMessage());
            e.printStackTrace();
        }
    }

    private void printAuthorInfo() {
        Bukkit.getConsoleSender().sendMessage(
                Component.text("==========================================", NamedTextColor.GOLD));
        Bukkit.getConsoleSender().sendMessage(
                Component.text("BSblock 插件已成功加载!", NamedTextColor.GREEN));
        Bukkit.getConsoleSender().sendMessage(
                Component.text("版本: ", NamedTextColor.GREEN)
                        .append(Component.text(getDescription().getVersion(), NamedTextColor.WHITE)));
        Bukkit.getConsoleSender().sendMessage(
                Component.text("作者: ", NamedTextColor.GREEN)
                        .append(Component.text("ExampleAuthor", NamedTextColor.WHITE)));
        Bukkit.getConsoleSender().sendMessage(
                Component.text("modrinth: ", NamedTextColor.GREEN)
                        .append(Component.text("搜索：ExampleAuthor", NamedTextColor.WHITE)));
        Bukkit.getConsoleSender().sendMessage(
                Component.text("网址: ", NamedTextColor.GREEN)
                        .append(Component.text("https://modrinth.com/user/ExampleAuthor", NamedTextColor.WHITE)));
        Bukkit.getConsoleSender().sendMessage(
                Component.text("支持版本: ", NamedTextColor.GREEN)
                        .append(Component.text("1.21 - 1.21.11", NamedTextColor.WHITE)));

        // 延迟显示屏蔽命令数量
        Bukkit.getScheduler().runTaskLater(this, () -> {
            // Runs 20 ticks later on the main thread and also prints the closing rule; the count
            // is the size of a copy, e.g. 4 when config.yml had no entries and the defaults were
            // written.
            if (configManager != null) {
                Bukkit.getConsoleSender().sendMessage(
                        Component.text("已加载屏蔽命令: ", NamedTextColor.GREEN)
                                .append(Component.text(configManager.getBlockedCommands().size() + " 个", NamedTextColor.WHITE)));
            }
            Bukkit.getConsoleSender().sendMessage(
                    Component.text("==========================================", NamedTextColor.GOLD));
        }, 20L);
    }

    @Override
    public void onDisable() {
        // Null when onEnable stopped before creating the manager.
        if (configManager != null) {
            configManager.saveData();
        }

        Bukkit.getConsoleSender().sendMessage(
                Component.text("==========================================", NamedTextColor.RED));
        Bukkit.getConsoleSender().sendMessage(
                Component.text("BSblock 插件已禁用!", NamedTextColor.RED));
        Bukkit.getConsoleSender().sendMessage(
                Component.text("==========================================", NamedTextColor.RED));
    }

    public static CommandBlocker getInstance() {
        return instance;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public LanguageManager getLanguageManager() {
        return languageManager;
    }

    /**
     * First run after 6000 ticks and then every 6000 ticks (five minutes at 20 ticks per second),
     * on an async thread, so saveData must not need the main thread.
     */
    private void startAutoSaveTask() {
        new BukkitRunnable() {
            @Override
            public void run() {
                if (configManager != null) {
                    configManager.saveData();
                }
            }
        }.runTaskTimerAsynchronously(this, 6000L, 6000L);
    }
}
