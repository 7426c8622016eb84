/*
 * Reads the R.java aapt generated and, for each constant in it, loads the compiled R class of the
 * same type by reflection and compares the values.
 */
package app.vellevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Every resource aapt packaged has the id the committed R.java gives it (res/values/public.xml). */
public class ResourceIdsTest {
	@Test
	public void packagedIdsMatchTheCommittedR() throws Exception {
		String generated = new String(Files.readAllBytes(Paths.get("target/aapt-r/R.java")), "UTF-8");
		Matcher m = Pattern.compile("class (\\w+) \\{|int (\\w+)=(0x[0-9a-f]+);").matcher(generated);
		String type = null;
		int checked = 0;
		while (m.find()) {
			// A class header sets the type for the int fields that follow it.
			if (m.group(1) != null) {
				type = m.group(1);
				continue;
			}
			int committed = Class.forName("app.vellevan.R$" + type).getField(m.group(2)).getInt(null);
			assertEquals(type + "." + m.group(2), Integer.decode(m.group(3)).intValue(), committed);
			checked++;
		}
		// Requiring over 200 checks keeps a pattern that stops matching from passing with nothing
		// compared.
		assertTrue(checked > 200);
	}
}
