package me.lanrorex.killer

import java.io.File
import java.util.UUID
import kotlin.io.path.createTempDirectory
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

// Each test runs the stand-in server as the README start does: a new process fed console lines.
class KillerTest {

    private fun serve(vararg lines: String, args: String = "", dir: File = createTempDirectory().toFile()): String {
        val java = System.getProperty("java.home") + "/bin/java"
        val process = ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "standin.ServerKt", args)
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
        assertHas(serve("join Alice", "Alice /killer", args = "no-vault"), "Disabled due to no Vault dependency found!", "[Alice] Unknown command")
    }
}
