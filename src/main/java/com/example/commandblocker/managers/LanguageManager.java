/*
 * Picks lang_<language>.yml in the data folder, copying it out of the jar when missing and falling
 * back to lang_en_US.yml when the jar lacks it, then flattens the messages and
 * command-descriptions sections into a static map keyed by full path. getMessage reads that map,
 * and the placeholder overload does plain text replacement on the result. loadLanguage must run
 * before any message exists; reload re-reads whichever file was chosen last.
 */
package com.example.commandblocker.managers;

import com.example.commandblocker.CommandBlocker;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class LanguageManager {

    private final CommandBlocker plugin;
    private String currentLanguage;
    private FileConfiguration langConfig;
    private File langFile;

    // 语言缓存
    private static final Map<String, String> MESSAGES = new HashMap<>();

    public LanguageManager(CommandBlocker plugin) {
        this.plugin = plugin;
    }

    public void loadLanguage(String language) {
        this.currentLanguage = language;

        // 构建语言文件路径
        String langFileName = "lang_" + language + ".yml";
        langFile = new File(plugin.getDataFolder(), langFileName);

        if (!langFile.exists()) {
            // 尝试从resources加载对应的语言文件
            if (plugin.getResource(langFileName) != null) {
                plugin.saveResource(langFileName, false);
                plugin.getLogger().info("已加载语言文件：" + language);
            } else {
                // 如果找不到，使用默认语言（英文）
                plugin.getLogger().warning("语言文件不存在：" + language + "，使用英文作为默认");
                // currentLanguage still holds the requested name, not en_US.
                langFileName = "lang_en_US.yml";
                langFile = new File(plugin.getDataFolder(), langFileName);
                if (!langFile.exists()) {
                    // saveResource throws if the jar has no lang_en_US.yml either.
                    plugin.saveResource(langFileName, false);
                }
            }
        }

        langConfig = YamlConfiguration.loadConfiguration(langFile);

        // 缓存所有消息
        cacheMessages();
    }

    private void cacheMessages() {
        // MESSAGES is static, so it is shared by every instance; clearing it here drops keys
        // removed from the file.
        MESSAGES.clear();

        // 加载messages部分
        if (langConfig.isConfigurationSection("messages")) {
            // Only direct children are read; e.g. key reload-success is stored as
            // messages.reload-success.
            for (String key : langConfig.getConfigurationSection("messages").getKeys(false)) {
                MESSAGES.put("messages." + key, langConfig.getString("messages." + key));
            }
        }

        // 加载命令描述
        if (langConfig.isConfigurationSection("command-descriptions")) {
            for (String key : langConfig.getConfigurationSection("command-descriptions").getKeys(false)) {
                MESSAGES.put("command-descriptions." + key, langConfig.getString("command-descriptions." + key));
            }
        }
    }

    /**
     * 获取语言消息
     */
    public String getMessage(String path) {
        // Unknown paths yield the text Missing: plus the path, which callers still send through
        // MiniMessage.
        return MESSAGES.getOrDefault(path, "Missing: " + path);
    }

    /**
     * 获取带变量的消息
     */
    public String getMessage(String path, Map<String, String> placeholders) {
        String message = getMessage(path);
        if (placeholders != null) {
            for (Map.Entry<String, String> entry : placeholders.entrySet()) {
                // Each key is replaced everywhere it appears; e.g. "Added %command%" with
                // %command% = pl becomes "Added pl".
                message = message.replace(entry.getKey(), entry.getValue());
            }
        }
        return message;
    }

    /**
     * 获取当前语言
     */
    public String getCurrentLanguage() {
        return currentLanguage;
    }

    /**
     * 重载语言文件
     */
    public void reload() {
        // Does nothing before loadLanguage has run.
        if (langFile != null && langConfig != null) {
            langConfig = YamlConfiguration.loadConfiguration(langFile);
            cacheMessages();
        }
    }
}
