package net.obtefen.tv

import java.io.File
import java.net.HttpURLConnection
import java.net.Socket
import java.net.URL

/**
 * Starts the stand-in server of stubs/ on the loopback port the app's `server_url` names (once per test JVM) and
 * talks to its test controls. Tests call [reset] first, so each one starts from an empty panel.
 */
object StandInServer {
    const val PORT = 8090
    const val BASE = "http://127.0.0.1:$PORT"

    private val process: Process? by lazy {
        if (listening()) return@lazy null
        // zxing draws the QRIS images; its jar is on this test's classpath.
        val zxing = ClassLoader.getSystemResource("com/google/zxing/qrcode/QRCodeWriter.class").path
            .substringAfter("file:").substringBefore("!")
        val java = File(System.getProperty("java.home"), "bin/java").path
        ProcessBuilder(java, "-cp", zxing, "stubs/StubServer.java", PORT.toString())
            .redirectErrorStream(true)
            .redirectOutput(File("target/stand-in-server.log"))
            .start()
            .also { started ->
                Runtime.getRuntime().addShutdownHook(Thread { started.destroy() })
                repeat(200) { if (!listening()) Thread.sleep(100) }
                check(listening()) { "the stand-in server did not start, see target/stand-in-server.log" }
            }
    }

    private fun listening() = runCatching { Socket("127.0.0.1", PORT).close() }.isSuccess

    /** Makes sure the server runs and forgets every order. */
    fun reset() {
        process
        post("/test/reset")
    }

    /** A test's own call: marks the order paid. */
    fun pay(orderId: String) = post("/test/pay?order_id=$orderId")

    fun post(path: String): Int {
        val connection = URL(BASE + path).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        return connection.responseCode.also { connection.disconnect() }
    }
}
