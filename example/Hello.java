// The jar's main class for Example; the README's command packs it into target/hello.jar.
public class Hello {
    /**
     * Prints one line that shows the jar's main was reached.
     */
    public static void main(String[] args) {
        System.out.println("Hello from the jar's main");
    }
}
