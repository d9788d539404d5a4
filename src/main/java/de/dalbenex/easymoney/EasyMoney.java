/*
 * Plugin entry point: on enable it reads plugins/EasyMoney/config.yml, writing default prefix,
 * start balance and currency first if the file is missing. It then caches those values, creates
 * the BalanceUtil and the request map, and registers the join listener and the money command
 * executor. Other classes reach this shared state through the static getInstance, which is only
 * set once onEnable has run.
 */
package de.dalbenex.easymoney;

import de.dalbenex.easymoney.commands.Command_Money;
import de.dalbenex.easymoney.listener.Listener_Join;
import de.dalbenex.easymoney.utils.BalanceUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class EasyMoney extends JavaPlugin {

    private static EasyMoney instance;
    private File file;
    private FileConfiguration fileConfiguration;
    private String prefix;
    private String currency;
    private double startBalance;
    private BalanceUtil balanceUtil;
    /**
     * Maps a requester's UUID to the UUID of the player they last asked for money, so a newer
     * request by the same requester overwrites the older entry.
     */
    private HashMap<UUID, UUID> requested;

    @Override
    public void onEnable() {
        // Assigned first so the listener and command registered below can already reach the plugin
        // through getInstance.
        instance = this;
        file = new File("plugins/EasyMoney", "config.yml");
        // A file that does not exist yet gives an empty configuration, which the block below fills
        // with defaults before anything is read.
        fileConfiguration = YamlConfiguration.loadConfiguration(file);
        if(!file.exists()) {
            fileConfiguration.set("prefix", "&eEasyMoney &7» &f");
            fileConfiguration.set("start-balance", 1000);
            // The leading space matters because messages append the currency right after the
            // amount, giving for example "50.0 dollars".
            fileConfiguration.set("currency", " dollars");
            try {
                fileConfiguration.save(file);
                Bukkit.getServer().getConsoleSender().sendMessage(fileConfiguration.getString("prefix").replaceAll("&", "§") + "config file created.");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Turns "&" into the "§" colour character, so "&eEasyMoney" becomes "§eEasyMoney";
        // currency gets no such translation.
        prefix = fileConfiguration.getString("prefix").replaceAll("&", "§");;
        currency = fileConfiguration.getString("currency");
        startBalance = fileConfiguration.getDouble("start-balance");
        Bukkit.getServer().getConsoleSender().sendMessage(prefix + "config file loaded.");

        balanceUtil = new BalanceUtil();
        requested = new HashMap<>();

        registerListeners();
        registerCommands();
        super.onEnable();
    }

    private void registerListeners() {
        Bukkit.getServer().getPluginManager().registerEvents(new Listener_Join(), instance);
    }

    private void registerCommands() {
        Bukkit.getServer().getPluginCommand("money").setExecutor(new Command_Money());
    }

    public static EasyMoney getInstance() {
        return instance;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getCurrency() {
        return currency;
    }

    public double getStartBalance() {
        return startBalance;
    }

    public BalanceUtil getBalanceUtil() {
        return balanceUtil;
    }

    public HashMap<UUID, UUID> getRequested() {
        return requested;
    }
}
