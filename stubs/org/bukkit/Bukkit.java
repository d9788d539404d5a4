// Stand-in for the Bukkit API, which no registry here serves: the one server that is running.
package org.bukkit;

public final class Bukkit {
    static Server server;

    public static Server getServer() {
        return server;
    }
}
