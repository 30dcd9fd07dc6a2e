/*
 * Loads classes from the URL given at construction, plus any added through addLibraryPath, and
 * calls their methods by reflection. Each invokeMethod overload resolves the class through
 * loadClass, makes the method accessible and calls it, with a null target meaning a static call.
 * When the exact lookup by the arguments' runtime classes fails, getMethodTakingArgs scans for a
 * compatible method instead. loadAllClass eagerly loads and links every class file of a jar,
 * printing each name as it goes.
 */
package TalvaTra;

import java.io.IOException;
import java.lang.invoke.MethodType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class JLibraryLoader extends URLClassLoader {

    private URL url;

    public JLibraryLoader(URL url) {
        super(new URL[]{url});
        this.url = url;
    }

    public JLibraryLoader(URL url, ClassLoader parent) {
        super(new URL[]{url}, parent);
        this.url = url;
    }

    /**
     * Reads the Main-Class entry of the jar's manifest through a jar:<url>!/ connection; it
     * returns null when there is no manifest or no such entry.
     */
    public String getMainClassName() throws IOException {
        URL u = new URL("jar", "", url + "!/");
        JarURLConnection uc = (JarURLConnection) u.openConnection();
        Attributes attr = uc.getMainAttributes();
        return attr != null
                ? attr.getValue(Attributes.Name.MAIN_CLASS)
                : null;
    }

    //classname is the fullpath class name,eg : example.a class A is class A's package is example
    public Object invokeMethod(Object objs, String classname, String methodname, Object[] args) throws ClassNotFoundException, InvocationTargetException, NoSuchMethodException {
        Class c = loadClass(classname);
        // The runtime classes of the arguments form the lookup key, so args must be non-empty with
        // no null element; otherwise NoSuchMethodException is thrown before any lookup.
        if (args == null || args.length <= 0) {
            throw new NoSuchMethodException();
        }
        Class[] argtypes = new Class[args.length];
        int index = 0;
        for (Object vl : args) {
            if (vl == null) {
                throw new NoSuchMethodException();
            }
            // Runtime classes are never primitive, so a method taking int never matches exactly
            // and is found only by the fallback scan.
            argtypes[index] = vl.getClass();
            index++;
        }
        Method m = null;
        // With no target object, getDeclaredMethod finds methods of this class only, non-public
        // included but inherited ones excluded. With a target object, getMethod finds only public
        // methods, inherited ones included. Without an exact match, the first of those methods
        // whose parameters take the arguments is used: primitives, interfaces and supertypes.
        try {
            if (objs == null) {
                m = c.getDeclaredMethod(methodname, argtypes);
            } else {
                m = c.getMethod(methodname, argtypes);
            }
        } catch (NoSuchMethodException ex) {
            m = getMethodTakingArgs(objs == null ? c.getDeclaredMethods() : c.getMethods(), methodname, argtypes);
        }
        // Needed so private methods found by getDeclaredMethod can be invoked.
        m.setAccessible(true);
        try {
            return m.invoke(objs, args);
        } catch (IllegalAccessException ex) {
            // A refused call yields null, which looks the same as the result of a void method.
            return null;
        }

    }

    /**
     * Returns the first method in the array whose name and parameter count match and whose
     * parameters, boxed if primitive, each accept the argument class. For an Integer argument an
     * int or Number parameter matches but long does not, because Long is not assignable from
     * Integer. Reflection arrays have no set order, so with overloads f(Object) and f(Number)
     * either may be chosen.
     */
    private Method getMethodTakingArgs(Method[] team, String name, Class[] argtypes) throws NoSuchMethodException {
        for (Method m : team) {
            Class[] paramtypes = m.getParameterTypes();
            boolean takes = m.getName().equals(name) && paramtypes.length == argtypes.length;
            for (int i = 0; takes && i < paramtypes.length; i++) {
                // wrap turns a primitive type such as int into its box, Integer.
                takes = MethodType.methodType(paramtypes[i]).wrap().returnType().isAssignableFrom(argtypes[i]);
            }
            if (takes) {
                return m;
            }
        }
        throw new NoSuchMethodException(name);
    }

    /**
     * Calls a method with no parameters; reflection treats the null parameter types and null
     * arguments as empty arrays.
     */
    public Object invokeMethod(Object objs, String classname, String methodname) throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException {
        Class c = loadClass(classname);
        Method m = null;
        if (objs == null) {
            m = c.getDeclaredMethod(methodname, null);
        } else {
            m = c.getMethod(methodname, null);
        }
        m.setAccessible(true);
        try {
            return m.invoke(objs, null);
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    /**
     * Calls the given Method with no lookup, yet still throws NoSuchMethodException for an empty
     * args array or a null element.
     */
    public Object invokeMethod(Method me, Object objs, Object[] args) throws ClassNotFoundException, InvocationTargetException, NoSuchMethodException {
        if (args == null || args.length <= 0) {
            throw new NoSuchMethodException();
        }
        Class[] argtypes = new Class[args.length];
        int index = 0;
        for (Object vl : args) {
            if (vl == null) {
                throw new NoSuchMethodException();
            }
            argtypes[index] = vl.getClass();
            index++;
        }
        me.setAccessible(true);
        try {
            return me.invoke(objs, args);
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    /**
     * Collects the public methods of c named name, inherited ones included, so a caller can pick
     * an overload; the list is empty when none match.
     */
    public ArrayList<Method> getMethodWithSameName(Class c, String name) {
        ArrayList<Method> list = new ArrayList<Method>();
        Method[] team = c.getMethods();
        for (Method m : team) {
            if (m.getName().equals(name)) {
                list.add(m);
            }
        }
        return list;
    }

    public void addLibraryPath(URL urls) {
        addURL(urls);
    }

    /**
     * loadurls is a file path opened as a JarFile; if it cannot be opened the trace is printed and
     * nothing is loaded.
     */
    public void loadAllClass(String loadurls) {
        JarFile jarFile = null;
        try {
            jarFile = new JarFile(loadurls);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        Enumeration<JarEntry> en = jarFile.entries();
        while (en.hasMoreElements()) {
            JarEntry je = en.nextElement();
            String name = je.getName();

            String dottedName = name.replace('/', '.');
            if (dottedName.lastIndexOf(".class") > 0) {
                // An entry such as a/b/C.class becomes the binary name a.b.C by dropping the
                // suffix and turning slashes into dots.
                String className = name.substring(0, name.length() - ".class".length()).replace('/', '.');

                try {
                    // Passing true also links the class; catching LinkageError covers classes
                    // whose dependencies cannot be found, so one bad class does not end the loop.
                    loadClass(className, true);
                    System.out.println(className);
                } catch (ClassNotFoundException ex) {
                    System.out.println("NO CLASS: " + className);
                } catch (LinkageError ex) {
                    System.out.println("NO CLASS: " + className);
                }

            }
        }
        try {
            jarFile.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
