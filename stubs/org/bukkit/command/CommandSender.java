// Stand-in for the Bukkit API: whoever can be sent a message, a player or the console.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);
}
