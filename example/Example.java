/*
 * Writes three lines to the file given first, appends a fourth, deletes one line and prints what
 * is left. It then loads the jar given second, prints its Main-Class and runs that class's main.
 * Last, it runs wc -l on the file and prints the count.
 */
import TalvaTra.JDataHelper;
import TalvaTra.JLibraryLoader;
import TalvaTra.JRunHelper;
import java.io.File;
import java.util.ArrayList;

/**
 * Uses TalvaTra on a text file, which it overwrites, and a jar with a Main-Class:
 * java -cp target/classes example/Example.java FILE JAR
 */
public class Example {
    public static void main(String[] args) throws Exception {
        ArrayList lines = new ArrayList();
        lines.add("first");
        lines.add("second");
        lines.add("third");
        JDataHelper.writeAllLines(args[0], lines);
        JDataHelper.appendLineToFileEnd(args[0], "fourth");
        // Start 1 and length 1 drop "second", which leaves first, third, fourth.
        JDataHelper.deleteLineFromFile(args[0], 1, 1);
        for (String line : JDataHelper.readAllLines(args[0])) {
            System.out.println(line);
        }

        JLibraryLoader loader = new JLibraryLoader(new File(args[1]).toURI().toURL());
        String mainClass = loader.getMainClassName();
        System.out.println("Main-Class: " + mainClass);
        // The null target calls a static method, and the String[] sits inside an Object[] so that
        // main gets it as its one argument.
        loader.invokeMethod(null, mainClass, "main", new Object[]{new String[0]});

        // With false the process comes back unwaited, so the loop reads its output.
        Process count = JRunHelper.runSysCmd("wc -l " + args[0], false);
        for (String line : JDataHelper.readFromInputStream(count.getInputStream())) {
            System.out.println(line);
        }
    }
}
