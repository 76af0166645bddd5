/*
 * Runs the Killer plug-in end to end: each test starts a separate JVM on standin.ServerKt with the
 * test class path, writes console lines to its input and checks fragments of all it printed. serve
 * appends the stop line that ends the server loop, so the process exits and reading its output
 * returns. Passing one directory to several runs keeps plugins/Killer, so config.yml and saved
 * bounties can be checked. Where order matters, a test splits the output on a marker and checks
 * each piece.
 */
package me.lanrorex.killer

import java.io.File
import kotlin.io.path.createTempDirectory
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

// Each test runs the stand-in server as the README start does, in a new process fed console lines.
class KillerTest {

    private fun serve(vararg lines: String, args: String = "", dir: File = createTempDirectory().toFile()): String {
        // args is passed as one argument, so the default empty string still reaches main, where
        // only an exact no-vault leaves Vault out; stderr is merged into the returned text.
        val process = ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"), "standin.ServerKt", args)
            .directory(dir).redirectErrorStream(true).start()
        process.outputStream.writer().use { it.write(lines.joinToString("\n", postfix = "\nstop\n")) }
        return process.inputStream.reader().readText()
    }

    private fun assertHas(out: String, vararg parts: String) = parts.forEach { assertTrue(it in out, "'$it' not in:\n$out") }

    @Test
    fun `enables through plugin yml, and stays off without Vault`() {
        val dir = createTempDirectory().toFile()
        assertHas(serve("join Alice 500", "balance Alice", dir = dir), "Alice: 500.0")
        assertTrue(File(dir, "plugins/Killer/config.yml").exists())
        // The expected text shows the plug-in disabling itself without Vault, after which /killer
        // gets the server's unknown-command reply.
        assertHas(serve("join Alice", "Alice /killer", args = "no-vault"), "Disabled due to no Vault dependency found!", "[Alice] Unknown command")
    }

    @Test
    fun `places a bounty, with its refusals`() {
        // Worked balance: Alice starts at 500 and the accepted bounties of 200 and 100 leave 200;
        // 99, 501, abc and the unknown Zed are refused first.
        val out = serve("join Alice 500", "join Bob", "Alice /killer Bob 99", "Alice /killer Bob 501", "Alice /killer Bob abc", "Alice /killer Zed 1",
            "Alice /killer Bob", "Alice /killer Bob 200", "Alice /killer Bob 100", "balance Alice", "Alice /killer")
        assertHas(out, "[Alice] §cМинимальная цена: 100", "[Alice] §cНедостаточно денег", "[Alice] §cabc не является числом",
            "[Alice] §cИгрок не найден", "[Alice] §6/killer take", "[Bob] §eAlice §7заказал §cBob §7за §a200", "Alice: 200.0", "Награда: §a100")
    }

    @Test
    fun `takes, lists and shows contracts, and prints help`() {
        val out = serve("join Alice", "Alice /killer take", "Alice /killer active", "join Bob", "Alice /killer take", "Alice /killer take",
            "tp Bob 10 70 -5", "Alice /killer active", "Bob /killer list", "Bob /killer help")
        assertHas(out, "[Alice] §cНет игроков", "[Alice] §cУ вас нет контракта", "[Alice] §7Цель: §cBob §7(0 64 0)", "[Alice] §cУ вас уже есть",
            "[Alice] §7Цель: §cBob §7(10 70 -5)", "[Bob] §7Контракты:\n[Bob] §7- §cBob", "[Bob] §6/killer list")
    }

    @Test
    fun `admin commands edit bounties behind their permissions`() {
        // Splitting on menu openings gives four pieces; the last follows the third menu, where
        // Bob's head must be gone.
        val out = serve("join Alice 500", "join Bob", "Alice /killer Bob 200", "Alice /killer admin remove Bob", "Alice /killer", "op Alice",
            "Alice /killer admin moneyset Bob x", "Alice /killer admin moneyset Bob 700", "Alice /killer", "Alice /killer admin remove Zed",
            "Alice /killer admin remove", "Alice /killer admin remove Bob", "Alice /killer").split("opens chest")
        assertHas(out[0], "§cУ вас нет прав")
        assertHas(out[1], "§a200", "§cx не является числом", "§aНаграда заказа на Bob изменена на 700")
        assertHas(out[2], "§a700", "§cИгрок не найден", "/killer admin remove <заказной>", "§aЗаказ на Bob удален")
        assertFalse("PLAYER_HEAD" in out[3])
    }

    @Test
    fun `menu shows fill, info and heads of online targets, and cancels clicks`() {
        // Carol has quit, so only Bob's head follows the eight panes and the paper, and slot 10
        // stays empty.
        val out = serve("join Alice 1000", "join Bob", "join Carol", "tp Bob 10 70 -5", "Alice /killer Bob 300", "Alice /killer Carol 150",
            "quit Carol", "Alice /killer", "click Alice 9")
        assertHas(out, "[Alice] opens chest \"§8Заказы\", 45 slots", "slot 8: PAPER name=§eЗаказы lore=[§7/killer <игрок> <цена>, §7/killer take]",
            "slot 9: PLAYER_HEAD name=§cBob lore=[§7Награда: §a300, §7Координаты: §f10 70 -5, §7Цель: §cBob]", "owner=Bob", "click cancelled")
        (0..7).forEach { assertHas(out, "slot $it: GRAY_STAINED_GLASS_PANE") }
        assertFalse("slot 10" in out)
    }

    @Test
    fun `a kill by a player pays the bounty once`() {
        val out = serve("join Alice 500", "join Bob", "join Dave", "Alice /killer Bob 200", "kill Bob", "balance Dave", "kill Bob Dave",
            "kill Bob Dave", "balance Dave", "Alice /killer")
        assertHas(out, "Dave: 0.0", "[Alice] §cDave §7убил §cBob §7и получил §a200", "Dave: 200.0")
        // Fixes the total count of kill messages at three, so an extra payout on the repeated kill
        // would fail the test.
        assertEquals(3, out.split("убил").size - 1)
        assertFalse("PLAYER_HEAD" in out)
    }

    @Test
    fun `a contract pays on its target's death and ends when the target quits`() {
        val out = serve("join Dave", "join Bob", "Dave /killer take", "join Alice", "kill Alice Dave", "Dave /killer active", "kill Bob Dave",
            "Dave /killer active", "balance Dave", "quit Alice", "Bob /killer take", "quit Dave", "Bob /killer active").split("[Dave] §7Цель")
        // Three pieces means two target lines for Dave; out[2] holds what follows the second,
        // including 250 paid onto a balance that started at 0.
        assertEquals(3, out.size)
        assertHas(out[2], "[Dave] §aКонтракт выполнен: +250", "[Dave] §cУ вас нет контракта", "Dave: 250.0", "[Bob] §cЦель вышла", "[Bob] §cУ вас нет")
    }

    @Test
    fun `bounties and contracts come back after a stop and a restart`() {
        val dir = createTempDirectory().toFile()
        // The first run ends with stop, which disables the plug-in; the second, on the same
        // folder, must load the bounty and Bob's contract back.
        serve("join Alice 500", "join Bob", "Alice /killer Bob 200", "Bob /killer take", dir = dir)
        val out = serve("join Alice", "join Bob", "Alice /killer", "Bob /killer active", dir = dir)
        assertHas(out, "Loaded cache data!", "name=§cBob lore=[§7Награда: §a200", "[Bob] §7Цель: §cAlice")
    }
}
