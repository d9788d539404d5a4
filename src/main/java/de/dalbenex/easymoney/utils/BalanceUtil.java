/*
 * Keeps player balances in a YAML file under plugins/EasyMoney, loaded once in the constructor and
 * saved to disk after every write. Balances sit under balance.<uuid>, while known player names are
 * separate top-level boolean keys. Adding, removing and paying all read through getMoney and write
 * through setMoney.
 */
package de.dalbenex.easymoney.utils;

import java.io.File;
import java.io.IOException;

import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class BalanceUtil {
    private File file;
    private FileConfiguration fileConfiguration;

    public BalanceUtil(){
        file = new File("plugins/EasyMoney", "balances.yml");
        fileConfiguration = YamlConfiguration.loadConfiguration(file);
    }

    // Marks the player name as known by storing it as a top-level key set to true
    public void addUser(Player p) {
        fileConfiguration.set(p.getName(), true);
        try {
            fileConfiguration.save(file);
        }catch (IOException e){
            e.printStackTrace();
        }
    }

    public boolean userExist(String username) {
        // A name that was never stored reads as false.
        return fileConfiguration.getBoolean(username);
    }

    public boolean exists(Player p){
        // Tested by a non-null getString because getDouble returns 0 for a missing entry, which
        // would look the same as a real zero balance.
        return fileConfiguration.getString("balance." + p.getUniqueId().toString()) != null;
    }

    public void setMoney(OfflinePlayer p, double value){
        fileConfiguration.set("balance." + p.getUniqueId().toString(), value);
        try {
            fileConfiguration.save(file);
        }catch (IOException e){
            e.printStackTrace();
        }
    }

    public void addMoney(OfflinePlayer p, double value){
        setMoney(p, getMoney(p) + value);
    }

    public void removeMoney(OfflinePlayer p, double value){
        setMoney(p, getMoney(p) - value);
    }

    public double getMoney(OfflinePlayer p){
        // A player with no stored balance reads as 0.
        return fileConfiguration.getDouble("balance." + p.getUniqueId().toString());
    }

    public boolean payMoney(Player p, OfflinePlayer target, double value){
        // Example: with a balance of 10, paying 10 succeeds and leaves 0. Paying 10.01 changes
        // nothing and returns false.
        if(getMoney(p) >= value){
            removeMoney(p, value);
            addMoney(target, value);
            return true;
        }
        return false;
    }

}
