/*
 * Offers a public static method, a private static method and an instance method to call by
 * reflection. It also has a subclass whose parent lives in another jar, and a class that needs no
 * other class.
 */
package TalvaTra;

/**
 * Fixture classes for JLibraryLoaderTest, which packs their class files into jars.
 */
public class Greeter {

    public static String greet(String name) {
        return "hello " + name;
    }

    // Takes an interface and a primitive, not the arguments' own classes.
    private static String repeat(CharSequence word, int times) {
        return word.toString().repeat(times);
    }

    public String name() {
        return "greeter";
    }
}

// Cannot load from a jar that lacks Greeter.
class LoudGreeter extends Greeter {
}

// Needs no other class of its jar.
class Standalone {
}
