/*
 * Starts the plug-in in the test server and drives its /bsblock command from the console. The
 * tests cover the files written on enable and the four default rules, add and remove saving to
 * config.yml, and reload reading a hand-edited file. They also check help for an unknown
 * subcommand, the refusal shown to a player without permission, tab completion, and English text
 * for en_US and for an unsupported fr_FR.
 */
package com.example.commandblocker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class CommandBlockerTest extends PluginTestBase {

    @Test
    void enableWritesDefaultsAndRegistersCommand() throws Exception {
        assertTrue(start().contains("版本: 1.0.0"));
        assertTrue(dataFile("config.yml").exists());
        assertTrue(dataFile("lang_zh_CN.yml").exists());
        String list = run("bsblock list");
        assertTrue(list.contains("屏蔽命令列表（共 4 个）："), list);
        // The list keeps config order and puts one rule per line, so one contains check proves all
        // four rules and their order.
        assertTrue(list.contains("- pl\n- ver\n- about\n- help\n"), list);
    }

    @Test
    void addListRemoveAreSaved() throws Exception {
        start();
        assertTrue(run("bsblock add spawn").contains("已添加屏蔽命令：spawn"));
        assertTrue(read("config.yml").contains("- spawn"));
        String list = run("bsblock list");
        assertTrue(list.contains("共 5 个") && list.contains("- spawn"), list);
        assertTrue(run("bsblock remove spawn").contains("已移除屏蔽命令：spawn"));
        assertFalse(read("config.yml").contains("spawn"));
        assertTrue(run("bsblock add").contains("用法：/bsblock add <命令>"));
        assertTrue(run("bsblock remove").contains("用法：/bsblock remove <命令>"));
    }

    @Test
    void reloadReadsEditedConfig() throws Exception {
        start();
        Files.writeString(dataFile("config.yml").toPath(), read("config.yml").replace("- about", "- spawn"));
        assertTrue(run("bsblock reload").contains("配置已重载！"));
        String list = run("bsblock list");
        assertTrue(list.contains("- spawn") && !list.contains("about"), list);
    }

    @Test
    void helpUnknownSubcommandAndNoPermission() throws Exception {
        start();
        String help = run("bsblock help");
        assertTrue(help.contains("BSblock 命令帮助") && help.contains("/bsblock reload"), help);
        assertEquals(help, run("bsblock what"));
        // sudo sends the line as chat from Steve, who is not OP and has no permission, so the
        // refusal comes back under his [Steve] prefix.
        assertEquals("[Steve] 你没有权限使用此命令！\n", run("sudo Steve /bsblock list"));
    }

    @Test
    void tabCompletion() throws Exception {
        start();
        run("op Admin");
        // Admin is made OP, and the test player gives an OP every permission; "Re" matching reload
        // and remove shows the prefix match ignores case.
        assertEquals("[reload, remove]\n", run("tab Admin /bsblock Re"));
        // The trailing space makes split(" ", -1) yield an empty last argument, so all four rules
        // are offered in config order.
        assertEquals("[pl, ver, about, help]\n", run("tab Admin /bsblock remove "));
        assertEquals("[]\n", run("tab Steve /bsblock re"));
    }

    @ParameterizedTest
    @ValueSource(strings = {"en_US", "fr_FR"})
    void otherLanguagesUseEnglish(String language) throws Exception {
        start("language: " + language);
        assertTrue(dataFile("lang_en_US.yml").exists());
        assertTrue(run("bsblock list").contains("Blocked commands (4):"));
    }
}
