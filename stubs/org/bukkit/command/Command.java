// Stand-in for the Paper API: a command with its name, description and usage.
package org.bukkit.command;

public class Command {

    private final String name;
    private String description = "";
    private String usage = "";

    protected Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }
}
