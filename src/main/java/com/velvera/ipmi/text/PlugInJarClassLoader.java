/*
 * Discovers plug-ins in the working directory and turns each into an Argument. load gets base
 * names from findPlugInFiles that have both a .jar and a .properties file. It then calls
 * loadJarFile to build a fresh URLClassLoader over that jar, stored in classLoader, and reads the
 * class property and instantiates that class through the same loader. Because classLoader is
 * overwritten per jar, loadJarFile must run just before each class lookup, and the object serves
 * as its own FileFilter by matching names against searchExtname.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ConfigAccessor;

import java.io.File;
import java.io.FileFilter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.jar.JarFile;

public class PlugInJarClassLoader  implements FileFilter {
	File jarFiles[] ;
	File PropertiesFiles[] ;
	/**
	 * Extension compared by accept, case-insensitively; findJarFiles resets it to jar before
	 * listing.
	 */
	String searchExtname = "jar";
	/**
	 * Loader for the most recently opened jar; load reads it right after loadJarFile replaces it.
	 */
	ClassLoader classLoader ;
	
	public PlugInJarClassLoader() {
	}
	
	/**
	 * Returns the text after the last dot, so "a.b.jar" gives "jar", "name." gives an empty
	 * string, and a name with no dot gives null.
	 */
	public String getExtname(String filename) {
		int index = filename.lastIndexOf(".");
		if (index == -1)
			return null;
		String extname = filename.substring(index + 1, filename.length());
		return extname;
	}
	
	/**
	 * Returns the text before the last dot, so "tool.v2.jar" gives "tool.v2"; a name with no dot
	 * gives null, which findPlugInFiles skips.
	 */
	public String getFilenameWithoutExt(String filename) {
		int index = filename.lastIndexOf(".");
		if (index == -1)
			return null;
		String extname = filename.substring(0, index);
		return extname;
	}

	/**
	 * A null extension never equals searchExtname, so files without a dot are rejected.
	 */
	public boolean accept(File pathname) {
		String filename = pathname.getName();
		String extname = getExtname(filename);
		if (searchExtname.equalsIgnoreCase(extname))
			return true;
		return false;
	}
	
	/**
	 * Lists only the immediate entries of the working directory that pass accept, not subfolders.
	 */
	public File[] findJarFiles() {
		File f = new File(".");
		searchExtname = "jar";
		return f.listFiles(this);
	}
	
	/**
	 * find files that with name xxx.jar and name xxx.properties in current folder ,
	 * just as xxx
	 */
	public ArrayList<String> findPlugInFiles() {
		ArrayList<String> found= new ArrayList<String>();
		
		// A jar is kept only when a regular file named base plus .properties sits beside it, e.g.
		// tool.jar with tool.properties yields "tool", while tool.jar alone yields nothing.
		File[] jarFiles = this.findJarFiles();
		for(int i=0;i<jarFiles.length;i++){
			String fNoExt= this.getFilenameWithoutExt(jarFiles[i].getName());
			if(fNoExt!=null) {
				File testFile= new File( fNoExt + ".properties" );
				if (testFile.isFile()) {
					found.add(fNoExt);
				}
			}
		}
		
		return found;
	}
	
	public void loadJarFile(String filename) {

		// convert the relative URL to an absolute URL
		try {
			// The system class loader is the parent, so classes it already sees resolve there
			// before this jar.
			URL[] urlList = new URL[] { (new File(filename)).toURL() };
			classLoader = new URLClassLoader(urlList, ClassLoader.getSystemClassLoader());
			JarFile jf;

			// create a Jar file object
			jf = new JarFile(new File(filename));

			// Every class entry is loaded eagerly, except entries whose path contains the fixed
			// fragment; any exception ends the loop and is only printed.
			for (Enumeration e = jf.entries(); e.hasMoreElements();) {
				String jarEntry = e.nextElement().toString();

				// if this entry is a class, create a class 
				if ((jarEntry.endsWith(".class"))
						&& (jarEntry.indexOf("nn/pp/rc/JSSE") == -1)) {
					// Entry path to binary name: "a/b/C.class" becomes "a.b.C" by swapping slashes
					// and cutting the six-character ".class" suffix.
					jarEntry = jarEntry.replace('/', '.');
					jarEntry = jarEntry.substring(0, jarEntry.length() - 6);
					classLoader.loadClass(jarEntry);
				}
			}
		} catch (Exception e) {
			System.out.println("Got the exception: " + e.toString());
		}
	}
	
	public ArrayList<Argument> load(){
		ArrayList<Argument> listArgument = new ArrayList<Argument>();
		ArrayList<String> list = this.findPlugInFiles();
		for(int i=0;i<list.size();i++){
			// A base name equal to this fixed tool name, in any case, is never treated as a
			// plug-in.
			if("SMCIPMITool".equalsIgnoreCase(list.get(i))){
				continue;
			}
			this.loadJarFile(list.get(i) + ".jar");
			// The class key of the properties file names the plug-in class; a missing or empty
			// value skips this plug-in without error.
			ConfigAccessor ca = new ConfigAccessor(".", list.get(i) + ".properties");
			String classname = ca.getProperty("class");
			if(classname==null || classname.length()==0) {
				continue;
			}
				try {
					Class classObject = classLoader.loadClass(classname);
					// The class needs a no-argument constructor and must implement CommandPlugIn;
					// a ClassCastException is not among the caught exceptions and leaves load.
					Object instance = classObject.newInstance();
					CommandPlugIn commandPlugIn= (CommandPlugIn) instance;
					Argument argument= new Argument(commandPlugIn.getName() , commandPlugIn.getValue() , commandPlugIn.getComment(),commandPlugIn);
					// An alternate value is added only when the plug-in returns a non-null one.
					if(commandPlugIn.getAlternateValue()!=null){
						argument.addAlternateValue(commandPlugIn.getAlternateValue());
					}
					listArgument.add(argument);
				} catch (IllegalAccessException ex) {
					ex.printStackTrace();
				} catch (InstantiationException ex) {
					ex.printStackTrace();
				} catch (ClassNotFoundException ex) {
					ex.printStackTrace();
				}
		}
		return listArgument;
	}
	
	public static void main(String[] args){
		PlugInJarClassLoader loader= new PlugInJarClassLoader();
		ArrayList<Argument> arguments= loader.load();
		System.out.println(arguments.size());
	}
	
	/**
	 * Manual check: loads a jar by fixed name, then reflectively creates the config class, calls
	 * setIp with a string, reads it back through getIp, and prints the result and the object's
	 * class name.
	 */
	public static void main_method_invoke_test(String[] args){
		PlugInJarClassLoader loader= new PlugInJarClassLoader();
		ArrayList<String> found= loader.findPlugInFiles();
		System.out.println(found.size());
		loader.loadJarFile("IPMIUDPProxy.jar");
		try {
			Class configClass = Class.forName("com.velvera.ipmi.IPMIInterfaceConfig");
			Object configObject= configClass.newInstance();
			Method method = configClass.getMethod("setIp", new Class[] { "".getClass() } ) ;
			method.invoke(configObject,new Object[] { "123123123" });
			method = configClass.getMethod("getIp", new Class[] {} ) ;
			Object result = method.invoke(configObject,new Object[] { });
			System.out.println("return ="+result);
			System.out.println(configObject.getClass().getName());
			
		} catch (InvocationTargetException ex) {
			ex.printStackTrace();
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		} catch (SecurityException ex) {
			ex.printStackTrace();
		} catch (NoSuchMethodException ex) {
			ex.printStackTrace();
		} catch (IllegalAccessException ex) {
			ex.printStackTrace();
		} catch (InstantiationException ex) {
			ex.printStackTrace();
		} catch (ClassNotFoundException ex) {
			ex.printStackTrace();
		}
		
	}
}
