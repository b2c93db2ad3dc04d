/*
 * Checks the static utility classes and two stateful helpers against fixed inputs and expected
 * outputs. The hash and Compare tests check null handling alongside normal results, and
 * ObjectIDParser is checked in both directions. The Logger tests write one entry of each kind to a
 * file in a temporary directory and match the lines against a timestamp pattern; the mode test
 * reduces the lines to their tags. The InitialProperties test points java.home at the temporary
 * directory so that the file it writes there is found, then checks caching, rereading and writing.
 */
package jp.co.belvinor.security.toolslib;

import static org.junit.jupiter.api.Assertions.*;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HexFormat;
import java.util.List;
import java.util.Properties;
import java.util.function.UnaryOperator;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Hashes, Compare, ObjectIDParser, ProjectException, Logger, InitialProperties. */
class ToolsTest {

    /**
     * JUnit creates a fresh directory for each test and deletes it afterwards; the log and
     * properties files go there.
     */
    @TempDir
    Path m_oDir;

    @Test
    void hashesGivePublishedDigestsOfAbc() {
        byte[] binAbc = "abc".getBytes(StandardCharsets.US_ASCII);
        // Each entry is a static getHash method used as a byte[]-to-byte[] function, so the loop
        // pairs them with sDigests by index.
        List<UnaryOperator<byte[]>> oHashes = List.of(MD5Hash::getHash, SHA1Hash::getHash, SHA256Hash::getHash,
            SHA384Hash::getHash, SHA512Hash::getHash);
        String[] sDigests = { "900150983cd24fb0d6963f7d28e17f72", "a9993e364706816aba3e25717850c26c9cd0d89d",
            "ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
            "cb00753f45a35e8bb5a03d699ac65007272c32ab0eded1631a8b605a43ff5bed8086072ba1e7cc2358baeca134c825a7",
            "ddaf35a193617abacc417349ae20413112e6fa4e89a97ea20a9eeee64b55d39a2192992a274fc1a836ba3c23a3feebbd454d4423643ce80e2a9ac94fa54ca49f" };
        for (int i = 0; i < sDigests.length; i++) {
            assertEquals(sDigests[i], HexFormat.of().formatHex(oHashes.get(i).apply(binAbc)));
            // Every hash returns null for null input instead of throwing.
            assertNull(oHashes.get(i).apply(null));
        }
    }

    @Test
    void compareMatchesEqualContentsAndBothNull() {
        assertTrue(Compare.compareByteArray(new byte[] { 1, 2 }, new byte[] { 1, 2 }));
        // Two nulls count as equal for both methods.
        assertTrue(Compare.compareByteArray(null, null));
        assertTrue(Compare.compareString("abc", new String("abc")));
        assertTrue(Compare.compareString(null, null));
    }

    @Test
    void compareRejectsOneNullOtherLengthOrContent() {
        // A single null side never counts as equal, even when the other side is an empty array.
        assertFalse(Compare.compareByteArray(null, new byte[0]));
        assertFalse(Compare.compareByteArray(new byte[0], null));
        assertFalse(Compare.compareByteArray(new byte[] { 1, 2 }, new byte[] { 1, 2, 3 }));
        assertFalse(Compare.compareByteArray(new byte[] { 1, 2, 3 }, new byte[] { 1, 2 }));
        assertFalse(Compare.compareByteArray(new byte[] { 1, 2 }, new byte[] { 1, 3 }));
        assertFalse(Compare.compareString(null, "a"));
        assertFalse(Compare.compareString("a", null));
        assertFalse(Compare.compareString("ab", "abc"));
        // The string comparison is case-sensitive.
        assertFalse(Compare.compareString("abc", "ABC"));
    }

    @Test
    void objectIdParserConvertsBothWays() {
        assertArrayEquals(new int[] { 1, 2, 840, 113549 }, ObjectIDParser.parseString("1.2.840.113549"));
        assertEquals("1.2.840.113549", ObjectIDParser.parseIntArray(new int[] { 1, 2, 840, 113549 }));
        // Empty components from leading, doubled or trailing dots are skipped, so .1..2. gives the
        // same two numbers as 1.2.
        assertArrayEquals(new int[] { 1, 2 }, ObjectIDParser.parseString(".1..2."));
        assertNull(ObjectIDParser.parseString(null));
        assertNull(ObjectIDParser.parseIntArray(null));
        // A non-numeric component is not skipped; parsing fails with NumberFormatException.
        assertThrows(NumberFormatException.class, () -> ObjectIDParser.parseString("1.x"));
    }

    @Test
    void errorMessageComesFromLowByteOfCode() {
        assertEquals("証明書が不正", new ProjectException(ProjectException.PROJECT_ERROR_CODE_INVALID_CERT).getErrorMsg());
        // 263 is 0x107, whose low byte is 0x07, and it is expected to give the same message as
        // PROJECT_ERROR_CODE_INVALID_CERT.
        assertEquals("証明書が不正", new ProjectException(263).getErrorMsg());
        assertEquals("指定データは別プロセスで使用中",
            new ProjectException(ProjectException.PROJECT_ERROR_CODE_DATA_USE_OTHER_PROCESS).getErrorMsg());
    }

    /** Writes one line of each kind in the given mode and returns the file's lines. */
    private List<String> logAll(int nMode) throws Exception {
        // Each mode gets its own file, so the mode test's three calls do not mix their lines.
        Path oFile = m_oDir.resolve("mode" + nMode + ".log");
        Logger oLogger = new Logger(oFile.toString(), "Batch", nMode);
        oLogger.log("done");
        oLogger.trace("run", "step");
        oLogger.errlog("run", "failed");
        oLogger.printStackTrace("run", new IllegalStateException("boom"));
        // In LOGGER_OFF the file may never be created, so a missing file counts as no lines.
        return Files.exists(oFile) ? Files.readAllLines(oFile) : List.of();
    }

    @Test
    void loggerWritesFormattedLinesAndBracketsTrace() throws Exception {
        // Matches the date, the time with milliseconds and one further space-free token before the
        // tag; that token's content is not checked.
        String sTime = "\\d{4}/\\d{2}/\\d{2} \\d{2}:\\d{2}:\\d{2}\\.\\d{3} \\S+ ";
        List<String> sLines = logAll(Logger.LOGGER_ON_ALL);
        assertTrue(sLines.get(0).matches(sTime + "\\[OK\\] Batch : done"), sLines.get(0));
        assertTrue(sLines.get(1).matches(sTime + "\\[TR\\] Batch\\(run\\) : step"), sLines.get(1));
        assertTrue(sLines.get(2).matches(sTime + "\\[NG\\] Batch\\(run\\) : failed"), sLines.get(2));
        // printStackTrace brackets the exception's output between a Start line and an End line,
        // which is the file's last line, both tagged [ST].
        assertTrue(sLines.get(3).matches(sTime + "\\[ST\\] Batch\\(run\\) : Start"), sLines.get(3));
        // Between them comes the exception's toString, followed by its stack frames.
        assertEquals("java.lang.IllegalStateException: boom", sLines.get(4));
        assertTrue(sLines.get(5).trim().startsWith("at "), sLines.get(5));
        assertTrue(sLines.get(sLines.size() - 1).matches(sTime + "\\[ST\\] Batch\\(run\\) : End"));
    }

    @Test
    void loggerModesChooseWhatIsWritten() throws Exception {
        // LOGGER_ON drops only the [TR] line, and LOGGER_ERROR also drops [OK]; in all three modes
        // that write, the [ST] lines remain.
        assertEquals(List.of("[OK]", "[NG]", "[ST]"), tags(logAll(Logger.LOGGER_ON)));
        assertEquals(List.of("[NG]", "[ST]"), tags(logAll(Logger.LOGGER_ERROR)));
        assertEquals(List.of(), logAll(Logger.LOGGER_OFF));
    }

    /** @return the distinct tags of the formatted lines */
    private static List<String> tags(List<String> sLines) {
        // The date filter drops the stack-trace body lines; splitting a formatted line on spaces
        // gives the date, the time, the extra token and then the tag at index 3.
        return sLines.stream().filter(s -> s.matches("\\d{4}/.*")).map(s -> s.split(" ")[3]).distinct().toList();
    }

    @Test
    void initialPropertiesReadCacheRereadAndWrite() throws Exception {
        String sHome = System.getProperty("java.home");
        // java.home is JVM-wide, so the finally block restores it even when an assertion fails.
        System.setProperty("java.home", m_oDir.toString());
        try {
            Path oFile = m_oDir.resolve("toolslib-test.properties");
            // Before the file exists, getInstance throws instead of returning an empty set.
            assertThrows(FileNotFoundException.class, () -> InitialProperties.getInstance("toolslib-test.properties"));
            // The spaces around = and the trailing spaces are dropped, so port reads as 8080.
            Files.writeString(oFile, "port = 8080  \nname=a\n");
            InitialProperties oProps = InitialProperties.getInstance("toolslib-test.properties");
            assertEquals("8080", oProps.getProperty("port"));
            assertNull(oProps.getProperty("missing", false));
            Files.writeString(oFile, "port=9090\n");
            // getInstance returns the cached object and does not see the rewritten file;
            // updateInstance rereads the file and yields 9090.
            assertSame(oProps, InitialProperties.getInstance("toolslib-test.properties"));
            oProps = InitialProperties.updateInstance("toolslib-test.properties");
            assertEquals("9090", oProps.getProperty("port"));
            assertTrue(oProps.setProperty("name", "b"));
            // write saves into the same directory the file was read from, where
            // java.util.Properties loads it back.
            oProps.write("toolslib-saved.properties");
            Properties oSaved = new Properties();
            try (FileInputStream oIn = new FileInputStream(m_oDir.resolve("toolslib-saved.properties").toFile())) {
                oSaved.load(oIn);
            }
            assertEquals("9090", oSaved.getProperty("port"));
            assertEquals("b", oSaved.getProperty("name"));
        } finally {
            System.setProperty("java.home", sHome);
        }
    }
}
