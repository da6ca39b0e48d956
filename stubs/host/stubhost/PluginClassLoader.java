// Stands in for Android's dex loading: as the JVM system class loader, hands the names asked from Robolectric's sandbox
// back to the sandbox (the plugin's com.gd.* classes, and the framework classes a layout inflated through the
// plugin's DexClassLoader names).
package stubhost;

public class PluginClassLoader extends ClassLoader {
    private static final ThreadLocal<Boolean> busy = new ThreadLocal<>();

    public PluginClassLoader(ClassLoader parent) { super(parent); }

    static boolean isSandbox(ClassLoader l) {
        for (Class<?> c = l == null ? null : l.getClass(); c != null; c = c.getSuperclass())
            if (c.getName().contains("Sandbox")) return true;
        return false;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        ClassLoader ctx = Thread.currentThread().getContextClassLoader();
        if (busy.get() == null && ctx != this && isSandbox(ctx)) {
            busy.set(Boolean.TRUE);
            try { return ctx.loadClass(name); } finally { busy.remove(); }
        }
        return super.loadClass(name, resolve);
    }
}
