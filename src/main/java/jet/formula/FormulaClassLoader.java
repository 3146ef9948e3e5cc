/*
 * Defines classes from supplied bytecode and caches each under the name the caller gives, so
 * defining the same name again returns the first class and ignores the new bytes.
 */
package jet.formula;

import java.util.Hashtable;

public class FormulaClassLoader extends ClassLoader {
	Hashtable classCache;  // classname, class

	public FormulaClassLoader() {
		super();
		classCache = new Hashtable(10);
	}

	public synchronized Class defineClass(String className, byte[] bytes)
			throws ClassNotFoundException {
		Class cls = (Class) classCache.get(className);
		if (cls == null) {
			cls = defineClass(bytes, 0, bytes.length);
			classCache.put(className, cls);
			resolveClass(cls);
		}
		return cls;
	}

	public synchronized Class defineClass(String className)
			throws ClassNotFoundException {
		Class cls = (Class) classCache.get(className);
		if (cls == null)
			throw new ClassNotFoundException();
		else
			return cls;
	}

	/**
	 * Ignores resolveIt and this loader's cache, delegating to Class.forName.
	 */
	public synchronized Class loadClass(String className, boolean resolveIt)
			throws ClassNotFoundException {
		return Class.forName(className);
    }
}
