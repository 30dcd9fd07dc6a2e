/*
 * Builds two jars from the compiled fixture classes before each test and runs JLibraryLoader
 * against them. It covers reading Main-Class, calling methods by name, refusing argument lists,
 * finding methods by name, adding a second jar to the search and loading every class in a jar.
 * makeJars runs before every test, so each one gets fresh jars in its own temporary folder.
 * addClass copies class bytes from the test class path, so the fixtures have to be compiled there
 * first.
 */
package TalvaTra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The loaders have no parent, so the fixture classes come from the jars and not from the test
 * class path.
 */
public class JLibraryLoaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    // Greeter, with Main-Class in its manifest
    private File greeterJar;
    // LoudGreeter and Standalone, with no manifest
    private File loudJar;

    @Before
    public void makeJars() throws Exception {
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        // The value is the full binary name, which getMainClassName is expected to return as it
        // is.
        manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, "TalvaTra.Greeter");
        greeterJar = tmp.newFile("greeter.jar");
        JarOutputStream out = new JarOutputStream(new FileOutputStream(greeterJar), manifest);
        addClass(out, Greeter.class);
        out.close();
        loudJar = tmp.newFile("loud.jar");
        // This jar has no manifest, so getMainClassName on it should give null rather than throw.
        out = new JarOutputStream(new FileOutputStream(loudJar));
        addClass(out, LoudGreeter.class);
        addClass(out, Standalone.class);
        out.close();
    }

    private void addClass(JarOutputStream out, Class c) throws Exception {
        // The entry path is the binary name with slashes, for example TalvaTra.Greeter becomes
        // TalvaTra/Greeter.class, and the same path finds the bytes as a resource.
        String entry = c.getName().replace('.', '/') + ".class";
        out.putNextEntry(new JarEntry(entry));
        out.write(c.getClassLoader().getResourceAsStream(entry).readAllBytes());
    }

    private URL url(File jar) throws Exception {
        return jar.toURI().toURL();
    }

    /**
     * loadAllClass reports on System.out, so the call runs with a buffer in its place, and finally
     * restores the old stream even if loading throws.
     */
    private String printedByLoadAllClass(JLibraryLoader loader, File jar) {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            loader.loadAllClass(jar.getPath());
        } finally {
            System.setOut(old);
        }
        return buf.toString();
    }

    @Test
    public void getMainClassNameReadsTheManifest() throws Exception {
        assertEquals("TalvaTra.Greeter", new JLibraryLoader(url(greeterJar)).getMainClassName());
        assertNull(new JLibraryLoader(url(loudJar), null).getMainClassName());
    }

    @Test
    public void invokeMethodCallsStaticAndObjectMethods() throws Exception {
        JLibraryLoader loader = new JLibraryLoader(url(greeterJar), null);
        assertEquals("hello Ann", loader.invokeMethod(null, "TalvaTra.Greeter", "greet", new Object[]{"Ann"}));
        // repeat is private and declares CharSequence and int, so the lookup must reach private
        // methods and accept a String and a boxed Integer for those parameters.
        assertEquals("abab", loader.invokeMethod(null, "TalvaTra.Greeter", "repeat", new Object[]{"ab", 2}));
        Object greeter = loader.loadClass("TalvaTra.Greeter").getDeclaredConstructor().newInstance();
        // The instance's loader is this loader, which shows Greeter was defined from the jar and
        // not from the test class path.
        assertSame(loader, greeter.getClass().getClassLoader());
        assertEquals("greeter", loader.invokeMethod(greeter, "TalvaTra.Greeter", "name"));
    }

    @Test
    public void invokeMethodRejectsMissingArguments() throws Exception {
        JLibraryLoader loader = new JLibraryLoader(url(greeterJar), null);
        Method greet = loader.loadClass("TalvaTra.Greeter").getMethod("greet", String.class);
        // A null array, an empty array and a single null argument are each expected to fail with
        // NoSuchMethodException, both by name and through a Method.
        Object[][] refused = {null, {}, {null}};
        for (Object[] args : refused) {
            assertThrows(NoSuchMethodException.class, () -> loader.invokeMethod(null, "TalvaTra.Greeter", "greet", args));
            assertThrows(NoSuchMethodException.class, () -> loader.invokeMethod(greet, null, args));
        }
    }

    @Test
    public void getMethodWithSameNameFindsMethodsToInvoke() throws Exception {
        JLibraryLoader loader = new JLibraryLoader(url(greeterJar), null);
        // Greeter declares one greet, so exactly one match is expected.
        ArrayList<Method> methods = loader.getMethodWithSameName(loader.loadClass("TalvaTra.Greeter"), "greet");
        assertEquals(1, methods.size());
        assertEquals("hello Bo", loader.invokeMethod(methods.get(0), null, new Object[]{"Bo"}));
    }

    @Test
    public void addLibraryPathSearchesTheAddedJar() throws Exception {
        JLibraryLoader loader = new JLibraryLoader(url(loudJar), null);
        // LoudGreeter's superclass exists only in greeterJar, so defining it fails until that jar
        // is added.
        assertThrows(NoClassDefFoundError.class, () -> loader.loadClass("TalvaTra.LoudGreeter"));
        loader.addLibraryPath(url(greeterJar));
        // After addLibraryPath the same loader finds Greeter in the added jar and links
        // LoudGreeter to it.
        assertEquals("TalvaTra.Greeter", loader.loadClass("TalvaTra.LoudGreeter").getSuperclass().getName());
    }

    @Test
    public void loadAllClassPrintsEachClass() throws Exception {
        // Each class that loads prints its binary name on its own line; one that can't load is
        // printed after NO CLASS, and the loop goes on.
        assertEquals("TalvaTra.Greeter\n", printedByLoadAllClass(new JLibraryLoader(url(greeterJar), null), greeterJar));
        // LoudGreeter's superclass is missing; Standalone still loads.
        assertEquals("NO CLASS: TalvaTra.LoudGreeter\nTalvaTra.Standalone\n",
                printedByLoadAllClass(new JLibraryLoader(url(loudJar), null), loudJar));
    }
}
