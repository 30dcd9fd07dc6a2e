/*
 * Checks JDataHelper's line operations on files made in a temporary folder. Each test writes known
 * text, runs one helper and compares the file's exact text or the returned array. Together they
 * expect that every written line ends in a newline and that list items are written as their text.
 * A last newline adds no empty element, and a change that fails or runs past the end leaves the
 * file untouched.
 */
package TalvaTra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JDataHelperTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Makes a fresh file under the rule's folder and returns its path as a String, the form
     * JDataHelper takes.
     */
    private String file(String content) throws Exception {
        File f = tmp.newFile();
        Files.writeString(f.toPath(), content);
        return f.getPath();
    }

    private String content(String path) throws Exception {
        return Files.readString(new File(path).toPath());
    }

    @Test
    public void writeAllLinesEndsEveryLine() throws Exception {
        String path = file("");
        JDataHelper.writeAllLines(path, new String[]{"a", "b"});
        assertEquals("a\nb\n", content(path));
        ArrayList list = new ArrayList();
        list.add("c");
        list.add(Integer.valueOf(7));
        JDataHelper.writeAllLines(path, list);
        assertEquals("c\n7\n", content(path));
    }

    @Test
    public void readAllLinesReturnsEachLine() throws Exception {
        // The empty middle line is kept, but the final newline adds no empty last element.
        assertArrayEquals(new String[]{"x", "", "y"}, JDataHelper.readAllLines(file("x\n\ny\n")));
    }

    @Test
    public void readFromInputStreamReturnsEachLine() throws Exception {
        assertArrayEquals(new String[]{"p", "q"},
                JDataHelper.readFromInputStream(new ByteArrayInputStream("p\nq".getBytes())));
    }

    @Test
    public void appendLineToFileEndAddsALastLine() throws Exception {
        String path = file("a\n");
        JDataHelper.appendLineToFileEnd(path, "b");
        assertEquals("a\nb\n", content(path));
        // Appending to a file that doesn't exist is expected to throw, not to create it.
        assertThrows(Exception.class, () -> JDataHelper.appendLineToFileEnd(tmp.getRoot() + "/missing", "b"));
    }

    @Test
    public void deleteLineFromFileDropsARun() throws Exception {
        String path = file("0\n1\n2\n3\n4\n");
        JDataHelper.deleteLineFromFile(path, 1, 2);
        assertEquals("0\n3\n4\n", content(path));
    }

    @Test
    public void refusedChangesLeaveTheFileAsItWas() throws Exception {
        String path = file("a\nb\n");
        assertThrows(Exception.class, () -> JDataHelper.writeAllLines(path, (String[]) null));
        // Start 1 with length 2 runs past the end of this two-line file, and the file must stay
        // whole, with no partial delete.
        JDataHelper.deleteLineFromFile(path, 1, 2);
        assertEquals("a\nb\n", content(path));
    }
}
