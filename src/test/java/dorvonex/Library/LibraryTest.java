/*
 * Unit tests check the library helpers by calling each one directly: the format-driven text
 * parser, the ini reader and writer, the saved-login store, the day-and-time value, the message
 * box, the local cypher and the firmware-image checker. Inputs are built in memory or in temporary
 * files, which the tests delete or mark for deletion on exit. One test captures System.out to
 * compare what a program prints.
 */
package dorvonex.Library;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

/** The helpers the jobs rest on: StringParser, CFileIni, CMailBox, CypherLocal, FileUtils */
public class LibraryTest
{
	/**
	 * Parses text with a format string and returns one entry per field, so a single-field format
	 * is read at index 0.
	 */
	private String[] parse(String text, String format)
	{
		return new StringParser(text).parseStr(format);
	}

	@Test
	public void stringParserKinds()
	{
		assertEquals("448", parse("Upstream rate: 448 kbps", "%d'rate:'")[0]);
		assertEquals("sun 0:00", parse("TIME1: sun 0:00", "%D'TIME1:'")[0]);
		assertEquals("Up", parse("state: Up now", "%s'state:'")[0]);
		assertEquals(" Up now", parse("state: Up now", "%S'state:'")[0]);
		assertEquals("my ssid", parse("essid is  my ssid  \r\n", "%T'essid is'")[0]);
		assertEquals("10.0.0.1", parse("ip 10.0.0.1 up", "%I'ip'")[0]);
		assertEquals("", parse("ip 300.0.0.1 up", "%I'ip'")[0]);
		// a one-digit number or last octet that ends the text
		assertEquals("0", parse("Upstream rate: 0", "%d'rate:'")[0]);
		assertEquals("10.0.0.1", parse("ip 10.0.0.1", "%I'ip'")[0]);
	}

	@Test
	public void stringParserOptions()
	{
		// '-' goes on from the last field, without it each field searches from the start
		assertArrayEquals(new String[] {"1", "2"}, parse("a 1 a 2 b", "%d'a'%d-'a'"));
		assertArrayEquals(new String[] {"1", "1"}, parse("a 1 a 2 b", "%d'a'%d'a'"));
		// '!' ignores the case of the anchor
		assertEquals("5", parse("RATE 5 kbps", "%d!'rate'")[0]);
		// A lower-case anchor without '!' does not match upper-case text, and the field comes back
		// empty rather than raising an error.
		assertEquals("", parse("RATE 5 kbps", "%d'rate'")[0]);
		// '.' makes the next anchor end the field
		assertEquals("USR space", parse("essid is USR space\r\nwep", "%T'essid is'.'\r\n'")[0]);
		// a missing anchor gives ""
		assertEquals("", parse("nothing here", "%s'zzz'")[0]);
	}

	@Test
	public void stringParserProgram()
	{
		// System.out is swapped for a buffer so the lines main prints can be compared, and the
		// finally block puts it back even if main throws.
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out));
		try
		{
			StringParser.main(new String[0]);
		}
		finally
		{
			System.setOut(old);
		}
		// Carriage returns are removed so the expected text also holds where println ends lines
		// with CR LF.
		assertEquals("out[0] = '21,'\nout[1] = '0'\nout[2] = 'USR space'\nout[3] = '0'\nout[4] = 'optional'\n",
			out.toString().replace("\r", ""));
	}

	@Test
	public void fileIni() throws Exception
	{
		File f = File.createTempFile("ini", ".ini");
		// The file uses CR LF line ends, spaces around '=' and a trailing ';' note, and reading b
		// must drop both the spaces and the note.
		Files.write(f.toPath(), "[ONE]\r\na=1\r\nb = two ; note\r\n[TWO]\r\nc=3\r\n".getBytes());
		CFileIni ini = new CFileIni(f.getPath());
		assertEquals("two", ini.readString("ONE", "b"));
		// A key that belongs to another section reads as an empty string, while a section that
		// does not exist reads as null.
		assertEquals("", ini.readString("ONE", "c"));
		CStringList keys = ini.readSection("ONE");
		assertEquals(2, keys.GetCount());
		// Keys are expected in file order, so index 1 holds b once trimmed.
		assertEquals("b", keys.Get(1).trim());
		assertNull(ini.readSection("NONE"));
		ini.writeString("TWO", "c", "4");
		ini.writeString("TWO", "d", "5");
		// A fresh reader on the same path shows that writeString saved to disk: an existing key is
		// replaced, a new key joins its section and the other sections are kept.
		CFileIni again = new CFileIni(f.getPath());
		assertEquals("4", again.readString("TWO", "c"));
		assertEquals("5", again.readString("TWO", "d"));
		assertEquals("1", again.readString("ONE", "a"));
		// a new field in a section followed by another, and a section not in capitals
		again.writeString("ONE", "e", "6");
		// The reread after these two writes checks that inserting e into ONE, which another
		// section follows, left a and b intact. It also checks that the four-argument form created
		// a section whose name is not in capitals.
		again.writeString("Mixed", "f", "7", true);
		CFileIni third = new CFileIni(f.getPath());
		assertEquals("1", third.readString("ONE", "a"));
		assertEquals("two", third.readString("ONE", "b"));
		assertEquals("6", third.readString("ONE", "e"));
		assertEquals("7", third.readString("Mixed", "f"));
		f.delete();
	}

	@Test
	public void loginStorageSavesAndReadsBack() throws Exception
	{
		File f = File.createTempFile("login", ".dat");
		// A second store opened on the same path must return the password with its space, so the
		// round trip goes through the file and not through the object.
		assertTrue(new LoginStorage(f.getPath()).saveLogin("admin", "pass word"));
		assertEquals("pass word", new LoginStorage(f.getPath()).getPassword());
		f.delete();
	}

	@Test
	public void dateTimeDaysAndParsing()
	{
		CDateTime now = new CDateTime(java.util.Locale.US);
		// Calendar numbers Sunday as 1, so subtracting one gives the 0-based day the class is
		// expected to return, with Sunday as 0.
		assertEquals(java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_WEEK) - 1, now.getDayInt());
		assertEquals(now.getDayString(), new CDateTime(now).getDayString());
		CDateTime t = new CDateTime("mon 8:30", java.util.Locale.US);
		// setDateTime is tried with strings, including a mixed-case day, and then with int
		// constants; both forms must report success and update the day and the minutes.
		assertTrue(t.setDateTime("Tue", "9", "45"));
		assertEquals(CDateTime.TUE, t.getDayInt());
		assertEquals(45, t.getMinutes());
		assertTrue(t.setDateTime(CDateTime.SAT, 23, 59));
		assertEquals("Sat", t.getDayString());
	}

	@Test
	public void mailBoxOneSlotPerReceiver()
	{
		CMailBox box = new CMailBox();
		Object a = new Object(), b = new Object();
		int ida = box.addClient(a), idb = box.addClient(b);
		// The first id receives the message. After the send, a has a message waiting and ida
		// cannot take another until it is read, while idb's slot stays free.
		box.sendMessage(ida, "hello", 5, idb);
		assertFalse(box.canSend(ida));
		assertTrue(box.canSend(idb));
		assertFalse(box.canGet(b));
		assertTrue(box.canGet(a));
		// The message comes back as strings: the other client's id, the text, the number and a
		// final 0. Reading it frees ida's slot again.
		assertArrayEquals(new String[] {"" + idb, "hello", "5", "0"}, box.getMessage(a));
		assertTrue(box.canSend(ida));
		assertFalse(box.canGet(a));
	}

	@Test
	public void cypherRoundTripAndRefusal() throws Exception
	{
		CypherLocal c = new CypherLocal();
		String s = c.cypher("pass word");
		// The cyphered text must not contain the plain word, and unCypher must give back the
		// original exactly.
		assertFalse(s.contains("pass"));
		assertEquals("pass word", c.unCypher(s));
		// Four inputs must each raise CypherException rather than return a value: null, a
		// two-letter string, an odd-length string, and the valid text without its first two
		// characters.
		for (String bad : new String[] {null, "zz", "abc", s.substring(2)})
		{
			try
			{
				c.unCypher(bad);
				fail("accepted " + bad);
			}
			catch (CypherException e)
			{
			}
		}
	}

	/**
	 * Writes a header line and a short body to a temporary file that is deleted on JVM exit, and
	 * returns the file's path.
	 */
	private String image(String header) throws Exception
	{
		File f = File.createTempFile("image", ".bin");
		f.deleteOnExit();
		FileOutputStream out = new FileOutputStream(f);
		out.write((header + "\nfirmware").getBytes());
		out.close();
		return f.getPath();
	}

	@Test
	public void firmwareFileChecks() throws Exception
	{
		// A valid header has four words, an eight-digit date and A or B, and A marks an annex A
		// image. With true as the second argument even a good A image is rejected, and a missing
		// file gives length 0 instead of an exception.
		FileUtils ok = new FileUtils(image("USRFW BASS 20060101 A"), false);
		assertTrue(ok.isValidFile());
		assertTrue(ok.isAnnexAFile());
		assertFalse(new FileUtils(image("USRFW BASS 20060101 B"), false).isAnnexAFile());
		assertFalse(new FileUtils(image("USRFW BASS 20060101 A"), true).isValidFile());
		assertFalse(new FileUtils(image("USRFW BASS 2006 A"), false).isValidFile());
		assertFalse(new FileUtils(image("garbage"), false).isValidFile());
		assertEquals(0, new FileUtils("/no/such/file.bin", false).getLen());
	}
}
