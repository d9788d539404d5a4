/*
 * Tests the EasyMoney plug-in end to end. Each test runs scripts of console lines such as "join
 * Alice" or "Alice /money pay Bob 50" through a fresh Server, which reads plugin.yml and enables
 * the plug-in, then checks the captured console text and the YAML files saved under
 * plugins/EasyMoney. That folder is the only state that carries from one run to the next. It is
 * wiped before each test, so a second run inside one test sees exactly what the first run saved,
 * which is how restarts are checked. Text sent to a player is printed with a "[Name] " tag, and
 * console replies have none.
 */
package de.dalbenex.easymoney;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Each test starts the stand-in server, which enables the plug-in from plugin.yml, and types on its console. */
class EasyMoneyTest {
    /**
     * The default prefix from config.yml with each & colour code turned into §, so it only matches
     * while config.yml is left unedited.
     */
    private static final String PREFIX = "§eEasyMoney §7» §f";
    private static final Path FOLDER = Path.of("plugins", "EasyMoney");

    @BeforeEach
    void emptyPluginsFolder() throws Exception {
        // Files.walk throws when its start path does not exist, which is the case before the first
        // run has created the folder.
        if (Files.exists(Path.of("plugins"))) {
            try (Stream<Path> paths = Files.walk(Path.of("plugins"))) {
                // Reverse order lists every child before its directory; File.delete returns false
                // on a directory that is not yet empty, and that failure would go unnoticed.
                paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
    }

    /**
     * Each call enables the plug-in anew from the files on disk, and no player is online at the
     * start, so every script joins its players again. Reading stops at the end of the joined
     * lines, and everything printed in between is returned.
     */
    private static String run(String... lines) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new Server(new PrintStream(out, true, UTF_8)).console(new BufferedReader(new StringReader(String.join("\n", lines))));
        return out.toString(UTF_8);
    }

    /**
     * Only checks that each message is present somewhere, not their order or how often they
     * appear.
     */
    private static void assertSaid(String output, String... messages) {
        for (String message : messages) {
            assertTrue(output.contains(message), "missing \"" + message + "\" in:\n" + output);
        }
    }

    @Test
    void enableWritesDefaultConfigAndUsesEditedValuesOnNextStart() throws Exception {
        // An empty script only enables the plug-in; on a fresh folder it writes config.yml first
        // and then loads it.
        assertSaid(run(), PREFIX + "config file created.", PREFIX + "config file loaded.");
        String config = Files.readString(FOLDER.resolve("config.yml"), UTF_8);
        assertSaid(config, "prefix: '&eEasyMoney &7» &f'", "start-balance: 1000", "currency: ' dollars'");

        // Edited values must win on the next start: the new prefix, a start balance of 50, and "
        // coins" appended to the amount.
        Files.writeString(FOLDER.resolve("config.yml"), "prefix: '&aBank: '\nstart-balance: 50\ncurrency: ' coins'\n", UTF_8);
        String output = run("join Alice", "Alice /money");
        assertFalse(output.contains("config file created."), output);
        assertSaid(output, "§aBank: config file loaded.", "[Alice] §aBank: §fCurrent balance: §e50.0 coins");
    }

    @Test
    void joinStoresStartBalanceAndUser() throws Exception {
        run("join Alice");
        String balances = Files.readString(FOLDER.resolve("balances.yml"), UTF_8);
        // Balances are keyed by the UUID derived from the player's name, so the same name always
        // finds the same entry.
        assertSaid(balances, new OfflinePlayer("Alice").getUniqueId() + ": 1000.0", "Alice: true");
    }

    @Test
    void moneyShowsOwnBalance() throws Exception {
        // The bare "/money" line is typed by the console; the leading "\n" makes sure that reply
        // line carries no player tag.
        assertSaid(run("join Alice", "Alice /money", "/money"), "[Alice] " + PREFIX + "§fCurrent balance: §e1000.0 dollars",
                "\n" + PREFIX + "§cOnly players can use this command!");
    }

    @Test
    void helpListsTheCommands() throws Exception {
        assertSaid(run("join Alice", "Alice /money help"), "§f/money pay <Player> <Value> §7| §eTransfer money",
                "§f/money balance <Player> §7| §eShow a users money balance");
    }

    @Test
    void setAddAndRemoveNeedTheirPermission() throws Exception {
        String output = run("join Alice", "join Bob", "op Alice", "Alice /money set Bob 10", "Alice /money add Bob 5",
                "Alice /money remove Bob 3", "Bob /money set Alice 0", "Bob /money add Alice 1",
                "Bob /money remove Alice 1", "Alice /money", "Bob /money");
        // Bob is not an op, so his three attempts must change nothing: Alice stays at 1000, and
        // Bob ends at 10 + 5 - 3 = 12.
        assertSaid(output, "[Alice] " + PREFIX + "§eBob's §fbalance was set to §e10.0 dollars",
                "[Alice] " + PREFIX + "§e5.0 dollars §fadded to §eBob's §fbalance.",
                "[Alice] " + PREFIX + "§e3.0 dollars §fremoved from §eBob's §fbalance.",
                "[Alice] " + PREFIX + "§fCurrent balance: §e1000.0 dollars",
                "[Bob] " + PREFIX + "§fCurrent balance: §e12.0 dollars");
        // A success reply about Alice would mean one of Bob's unpermitted commands went through.
        assertFalse(output.contains("Alice's"), output);

        // Bob never joins this run, so his balance changes while he is offline: 7 + 2 - 1 = 8.
        assertSaid(run("join Alice", "op Alice", "Alice /money set Bob 7", "Alice /money add Bob 2",
                "Alice /money remove Bob 1", "Alice /money balance Bob"), "[Alice] " + PREFIX + "§eBob's §fbalance is: §e8.0 dollars");
    }

    @Test
    void payMovesMoneyOnlyWhenCovered() throws Exception {
        // After Alice pays 50, Bob holds 1050, so his payment of 2000 is refused; -1 and NaN must
        // each be rejected as bad input.
        String output = run("join Alice", "join Bob", "Alice /money pay Bob 50", "Bob /money pay Alice 2000",
                "Bob /money pay Alice -1", "Bob /money pay Alice NaN", "Alice /money", "Bob /money");
        assertSaid(output, "[Alice] " + PREFIX + "§atransaction successfully!",
                "[Bob] " + PREFIX + "§eAlice §apayed you §e50.0 dollars.",
                "[Bob] " + PREFIX + "§cYou dont have enough money to commit this transcation!",
                "[Alice] " + PREFIX + "§fCurrent balance: §e950.0 dollars",
                "[Bob] " + PREFIX + "§fCurrent balance: §e1050.0 dollars");
        // With limit -1, split yields one more piece than there are matches, so 3 pieces means
        // exactly two such replies to Bob.
        assertTrue(output.split("\\[Bob] " + PREFIX + "§cWrong arguments! Try /money help", -1).length == 3, output);

        // Bob is offline but already stored as 1050 from the first run, so a payment of 50 to him
        // gives 1100.
        assertSaid(run("join Alice", "Alice /money pay Bob 50", "Alice /money balance Bob"),
                "[Alice] " + PREFIX + "§atransaction successfully!", "[Alice] " + PREFIX + "§eBob's §fbalance is: §e1100.0 dollars");
    }

    @Test
    void requestTellsTargetOnce() throws Exception {
        String output = run("join Alice", "join Bob", "Alice /money request Bob 20", "Alice /money request Bob 20");
        assertSaid(output, "[Bob] " + PREFIX + "§eAlice §fwants you to pay him §e20.0 dollars.",
                "[Alice] " + PREFIX + "§cYou already requested money from Bob§c!");
        // Bob is stored from the first run but not online, so a request to him fails.
        assertSaid(run("join Alice", "Alice /money request Bob 20"), "[Alice] " + PREFIX + "§cPlayer not found!");
    }

    @Test
    void balanceShowsAnotherPlayersBalance() throws Exception {
        assertSaid(run("join Alice", "join Bob", "Alice /money balance Bob"),
                "[Alice] " + PREFIX + "§eBob's §fbalance is: §e1000.0 dollars");
    }

    @Test
    void mistakesGetTheirReply() throws Exception {
        String output = run("join Alice", "Alice /money pay Nobody 5", "Alice /money foo", "Alice /money foo bar baz qux");
        assertSaid(output, "[Alice] " + PREFIX + "§cPlayer not found!");
        // Two pieces more than one: "foo" and the four-word line each give exactly one reply.
        assertTrue(output.split("Wrong arguments! Try /money help", -1).length == 3, output);
    }

    @Test
    void balanceWithoutPlayerGetsWrongArguments() throws Exception {
        assertSaid(run("join Alice", "op Alice", "Alice /money balance"),
                "[Alice] " + PREFIX + "§cWrong arguments! Try /money help");
    }

    @Test
    void addAndPaySurviveRestart() throws Exception {
        // The second run must read back Bob at 1000 + 5 + 50 = 1055 and Alice at 1000 - 50 = 950.
        run("join Alice", "join Bob", "op Alice", "Alice /money add Bob 5", "Alice /money pay Bob 50");
        assertSaid(run("join Alice", "join Bob", "Alice /money", "Bob /money"),
                "[Alice] " + PREFIX + "§fCurrent balance: §e950.0 dollars",
                "[Bob] " + PREFIX + "§fCurrent balance: §e1055.0 dollars");
    }

    @Test
    void requestIsRefusedOnlyForTheRequestersOwnTarget() throws Exception {
        // Neither Alice's earlier request to Carol nor Bob's request to Dave may block Alice's own
        // request to Dave.
        assertSaid(run("join Alice", "join Bob", "join Carol", "join Dave", "Alice /money request Carol 1",
                "Bob /money request Dave 2", "Alice /money request Dave 3"),
                "[Dave] " + PREFIX + "§eAlice §fwants you to pay him §e3.0 dollars.");
    }
}
