/*
 * Runs the /money command for players, choosing a subcommand by argument count: none shows the
 * sender's balance, one handles help, two look up another player's balance, and three with a
 * numeric third argument run set, add, remove, pay or request. Balances go through the shared
 * BalanceUtil, and pending requests through the requested map, both taken from
 * EasyMoney.getInstance(). A missing permission ends its branch with no reply.
 */
package de.dalbenex.easymoney.commands;

import de.dalbenex.easymoney.EasyMoney;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Command_Money implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // The console and command blocks are no player and have no balance of their own.
        if(!(sender instanceof Player)) {
            // Returning true here keeps the rest of the method from casting a non-player sender to
            // Player.
            sender.sendMessage(EasyMoney.getInstance().getPrefix() + "§cOnly players can use this command!");
            return true;
        }
        Player player = (Player) sender;
        if(args.length == 0) {
            player.sendMessage(EasyMoney.getInstance().getPrefix() + "§fCurrent balance: §e" + EasyMoney.getInstance().getBalanceUtil().getMoney(player) + EasyMoney.getInstance().getCurrency());

        } else if(args.length == 1) {
            if(args[0].equalsIgnoreCase("help")) {
                player.sendMessage(EasyMoney.getInstance().getPrefix() + "§f/money §7| §eShows your money balance" +
                    "´\n§f/money help §7| §eShows all commands" +
                    "\n§f/money set <Player> <Value> §7| §eSet the money balance of a user to a value" +
                    "\n§f/money add <Player> <Value> §7| §eAdd money to a users money balance" +
                    "\n§f/money remove <Player> <Value> §7| §eRemovers money from a users money balance" +
                    "\n§f/money pay <Player> <Value> §7| §eTransfer money to a users bank account" +
                    "\n§f/money request <Player> <Value> §7| §eRequest a bank transfer from a user" +
                    "\n§f/money balance <Player> §7| §eShow a users money balance");
            } else {
                player.sendMessage(EasyMoney.getInstance().getPrefix() + "§cWrong arguments! Try /money help");
            }

        } else if(args.length == 3 && isNumber(args[2])) {
            // Only reached when Double.valueOf can read the third argument, so the parses below do
            // not throw.
            if(args[0].equalsIgnoreCase("set")) {
                if(player.hasPermission("money.set")) {
                    // The name is checked with userExist before getOfflinePlayer turns it into a
                    // target, so unknown names get the not-found reply.
                    if(EasyMoney.getInstance().getBalanceUtil().userExist(args[1])) {
                        OfflinePlayer target = Bukkit.getServer().getOfflinePlayer(args[1]);
                        // isNumber has already turned away text that is not a
                        // number. Nothing here checks the value's sign or range before it is
                        // stored.
                        EasyMoney.getInstance().getBalanceUtil().setMoney(target, Double.valueOf(args[2]));
                        // The amount is printed as the parsed double, so "/money set Alex 50"
                        // reports "50.0" followed by the currency.
                        player.sendMessage(EasyMoney.getInstance().getPrefix() + "§e" + args[1] + "'s §fbalance was set to §e" +  Double.valueOf(args[2]) + EasyMoney.getInstance().getCurrency());
                    } else {
                        player.sendMessage(EasyMoney.getInstance().getPrefix() + "§cPlayer not found!");
                    }
                }
            } else if(args[0].equalsIgnoreCase("add")) {
                if(player.hasPermission("money.add")) {
                    if(EasyMoney.getInstance().getBalanceUtil().userExist(args[1])) {
                        OfflinePlayer target = Bukkit.getServer().getOfflinePlayer(args[1]);
                        EasyMoney.getInstance().getBalanceUtil().addMoney(target, Double.valueOf(args[2]));
                        player.sendMessage(EasyMoney.getInstance().getPrefix() + "§e" + Double.valueOf(args[2]) + EasyMoney.getInstance().getCurrency() + " §fadded to §e" + args[1] + "'s §fbalance.");
                    } else {
                        player.sendMessage(EasyMoney.getInstance().getPrefix() + "§cPlayer not found!");
                    }
                }
            } else if(args[0].equalsIgnoreCase("remove")) {
                if(player.hasPermission("money.remove")) {
                    if(EasyMoney.getInstance().getBalanceUtil().userExist(args[1])) {
                        OfflinePlayer target = Bukkit.getServer().getOfflinePlayer(args[1]);
                        EasyMoney.getInstance().getBalanceUtil().removeMoney(target, Double.valueOf(args[2]));
                        player.sendMessage(EasyMoney.getInstance().getPrefix() + "§e" + Double.valueOf(args[2]) + EasyMoney.getInstance().getCurrency() + " §fremoved from §e" + args[1] + "'s §fbalance.");
                    } else {
                        player.sendMessage(EasyMoney.getInstance().getPrefix() + "§cPlayer not found!");
                    }
                }
            } else if(args[0].equalsIgnoreCase("pay")) {
                if(player.hasPermission("money.pay")) {
                    if(EasyMoney.getInstance().getBalanceUtil().userExist(args[1])) {
                        OfflinePlayer target = Bukkit.getServer().getOfflinePlayer(args[1]);
                        double amount = Double.valueOf(args[2]);
                        // isNumber lets "NaN", "Infinity" and negatives through, so they are
                        // turned away here; for example "/money pay Alex -5" gets the
                        // wrong-arguments reply, while 0 is allowed.
                        if(Double.isNaN(amount) || Double.isInfinite(amount) || amount < 0) {
                            player.sendMessage(EasyMoney.getInstance().getPrefix() + "§cWrong arguments! Try /money help");
                        } else if(EasyMoney.getInstance().getBalanceUtil().payMoney(player, target, amount)) {
                            player.sendMessage(EasyMoney.getInstance().getPrefix() + "§atransaction successfully!");
                            // Only an online target is told; getPlayer is used only after isOnline
                            // has been checked.
                            if(target.isOnline()) {
                                target.getPlayer().sendMessage(EasyMoney.getInstance().getPrefix() + "§e" + player.getName() + " §apayed you §e" + amount + EasyMoney.getInstance().getCurrency() + ".");
                            }
                        } else {
                            player.sendMessage(EasyMoney.getInstance().getPrefix() + "§cYou dont have enough money to commit this transcation!");
                        }
                    } else {
                        player.sendMessage(EasyMoney.getInstance().getPrefix() + "§cPlayer not found!");
                    }
                }
            } else if(args[0].equalsIgnoreCase("request")) {
                if(player.hasPermission("money.request")) {
                    // The target must be online to be told of the request.
                    if(EasyMoney.getInstance().getBalanceUtil().userExist(args[1]) && Bukkit.getServer().getOfflinePlayer(args[1]).isOnline()) {
                        // getPlayer is reached only after the isOnline test above, so target
                        // refers to an online player.
                        Player target = Bukkit.getServer().getOfflinePlayer(args[1]).getPlayer();
                        // Refused only when this requester's own entry is that target.
                        if(target.getUniqueId().equals(EasyMoney.getInstance().getRequested().get(player.getUniqueId()))) {
                            player.sendMessage(EasyMoney.getInstance().getPrefix() + "§cYou already requested money from " + target.getName() + "§c!");
                        } else {
                            // The amount appears only in this message; the map below keeps just
                            // the target, not the sum.
                            target.sendMessage(EasyMoney.getInstance().getPrefix() + "§e" + player.getName() + " §fwants you to pay him §e" +  Double.valueOf(args[2]) + EasyMoney.getInstance().getCurrency() + ".");
                            // Replaces any earlier entry of this requester, so after asking B and
                            // then C, asking B again is allowed because the stored target is now
                            // C.
                            EasyMoney.getInstance().getRequested().put(player.getUniqueId(), target.getUniqueId());

                        }
                    } else {
                        player.sendMessage(EasyMoney.getInstance().getPrefix() + "§cPlayer not found!");
                    }

                }
            } else {
                // A numeric third argument with an unknown subcommand, such as "/money give Alex
                // 5", ends here.
                player.sendMessage(EasyMoney.getInstance().getPrefix() + "§cWrong arguments! Try /money help");
            }

        } else if(args.length == 2) {
            // Balance lookup of another player; it prints target.getName() instead of the typed
            // name.
            if(args[0].equalsIgnoreCase("balance")) {
                if(player.hasPermission("money.balance")) {
                    if(EasyMoney.getInstance().getBalanceUtil().userExist(args[1])) {
                        OfflinePlayer target = Bukkit.getServer().getOfflinePlayer(args[1]);
                        player.sendMessage(EasyMoney.getInstance().getPrefix() + "§e" + target.getName() + "'s §fbalance is: §e" + EasyMoney.getInstance().getBalanceUtil().getMoney(target) + EasyMoney.getInstance().getCurrency());
                    } else {
                        player.sendMessage(EasyMoney.getInstance().getPrefix() + "§cPlayer not found!");
                    }
                }
            } else {
                player.sendMessage(EasyMoney.getInstance().getPrefix() + "§cWrong arguments! Try /money help");
            }

        } else {
            // Also reached by three arguments whose third is not a number, such as "/money pay
            // Alex ten", because that case fails the three-argument test.
            player.sendMessage(EasyMoney.getInstance().getPrefix() + "§cWrong arguments! Try /money help");
        }
        // Returning true in every case means Bukkit never prints the command's usage text.
        return true;
    }

    // Text that Double.valueOf cannot read gets the wrong-arguments reply instead of an exception.
    private boolean isNumber(String value) {
        // Double.valueOf also accepts forms such as "NaN", "Infinity", "1e3" and surrounding
        // spaces, so they count as numbers here.
        try {
            Double.valueOf(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
