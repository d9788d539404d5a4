/*
 * Gives a joining player the start balance and records their name, each only when missing from the
 * shared balance store.
 */
package de.dalbenex.easymoney.listener;

import de.dalbenex.easymoney.EasyMoney;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class Listener_Join implements Listener {

    @EventHandler
    public void onJoin(PlayerJoinEvent e){
        Player p = e.getPlayer();
        // Balances are keyed by UUID, so a returning player who changed name keeps their balance.
        if(!EasyMoney.getInstance().getBalanceUtil().exists(p)){
            EasyMoney.getInstance().getBalanceUtil().setMoney(p, EasyMoney.getInstance().getStartBalance());
        }
        if(!EasyMoney.getInstance().getBalanceUtil().userExist(p.getName())){
            EasyMoney.getInstance().getBalanceUtil().addUser(p);
        }
    }
}
