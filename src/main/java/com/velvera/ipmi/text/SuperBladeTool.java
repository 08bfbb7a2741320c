/*
 * Command-line entry point that loads tool options from a properties file in the working directory
 * and tries to add that directory to the native library search path. It then takes an IP, user
 * name and password from the first three arguments, parses the rest into a Command, and runs that
 * command with an IPMIInterfaceConfig built from them. The process ends through System.exit with
 * the command's status code, or with 180 to 182 when the arguments are rejected.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ConfigAccessor;
import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.MessageCenter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class is the main class of SMCIPMITool.
 * 
 */
public class SuperBladeTool {

    public static String version   = "2.6.5";
    public static String buildNo   = "131220";
    /**
     * Built once when the class initializes, so assigning version or buildNo later does not change
     * this string.
     */
    public static String softwareName = "SMC IPMI Tool V" + version + "(Build "+buildNo+") - Example Hardware Corp.";
    public static final boolean DEBUG = false;

    public static void main(String[] args) {
        SuperBladeTool smcIPMITool = new SuperBladeTool();
        smcIPMITool.execute(args);
    }

    
    /**
     * Reads the properties file and, where the Java runtime allows it, registers the working
     * directory as a native library path before anything else.
     */
    public void execute(String[] args) {
        // Runs before the argument-count check, so the properties are read and the global flags
        // set even when only the usage text ends up printed.
        setMiscOption();

        try {
            // An IOException here is only printed, and the tool goes on without the extra library
            // path.
            addDir(".");
        } catch (IOException ex1) {
            ex1.printStackTrace();
        }

        // The first three arguments are IP, user name and password; anything after them is the
        // command line given to the parser.
        if (args.length < 3) {
            usage();
            System.exit(182);
        }
        Parser parser = new Parser();
        String ip = args[0];
        String username = args[1];
        String password = args[2];
        
        // A rejected address ends the process with status 181 before any connection object is
        // built.
        if(!validateIP(ip))
        {
            MOut.G().println("IP format erorr !");
            System.exit(181);
        }
        // Observers still registered on the shared MessageCenter are removed before the new
        // command is created.
        MessageCenter.getInstance().deleteObservers();
        IPMIInterfaceConfig config = new IPMIInterfaceConfig();
        config.setIp(ip);
        config.setUserName(username);
        config.setPassword(password);

        // Copies args[3..] into subArgs; for example, six arguments give a three-element array.
        // The length is never negative, because fewer than three arguments already exited above.
        String[] subArgs = new String[args.length - 3];
        System.arraycopy(args, 3, subArgs, 0, subArgs.length);

        // A null result from the parser ends the process with status 180.
        Command command = parser.parse(parser.argumentRoot, subArgs);
        if(command==null)
            System.exit(180);

        // Config and parser are attached before execute so the command can use both while it runs.
        command.setConfig(config);
        command.setOriginalParser(parser);
        // An exception from execute is printed and not rethrown, so the exit below still uses
        // whatever status code the command held when it stopped.
        try {
            command.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        System.exit(command.getStatusCode());
    }

    public static void usage() {
        MOut.G().println("");
        MOut.G().println(softwareName);
        MOut.G().println("Usage:");
        MOut.G().println("      SMCIPMITool <IP> <username> <password> [commands ... ]");
    }
    public static void ver() {
        MOut.G().println(softwareName);
    }    

    public static boolean validateIP(String ip)
    {
        
        Pattern macPattern = Pattern.compile("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}");
        Matcher m = macPattern.matcher(ip);
        return  m.matches();
    }

    /**
     * Appends the directory to the class loader's private usr_paths array by reflection; a
     * directory already present is left alone. A runtime without that field (newer ones, Java 17
     * among them) is left as it is; other reflection errors are rethrown as IOException.
     */
    public static void addDir(String s) throws IOException {
        try {
            // This enables the java.library.path to be modified at runtime
            final Field field = ClassLoader.class.getDeclaredField("usr_paths");
            field.setAccessible(true);
            String[] paths = (String[]) field.get(null);
            for (int i = 0; i < paths.length; i++) {
                // Plain string equality, so "." and "./" count as different entries.
                if (s.equals(paths[i])) {
                    return;
                }
            }
            // The array is replaced, not edited: a copy one slot longer gets s at the end, so [a,
            // b] becomes [a, b, s].
            String[] tmp = new String[paths.length + 1];
            System.arraycopy(paths, 0, tmp, 0, paths.length);
            tmp[paths.length] = s;
            field.set(null, tmp);
        } catch (IllegalAccessException e) {
            throw new IOException("Failed to get permissions to set library path");
        } catch (NoSuchFieldException e) {
        }
    }
    
	public static void setMiscOption()	{
		ConfigAccessor ca = new ConfigAccessor(".", "SMCIPMITool.properties");
		int debug_level = 0;
		try {
			// Integer.parseInt throws NumberFormatException for null as well as for non-numeric
			// text, so both end at level 0.
			debug_level = Integer.parseInt(ca.getProperty("debug_level"));
		} catch(NumberFormatException ex) {
			debug_level = 0;
		}
		GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL = debug_level;

		String debug = ca.getProperty("debug_trace");
		// Only the exact lowercase value on sets a flag; nothing here sets one back to false, so
		// any other value leaves the flag as it was.
		if("on".equals(debug)) {
			GlobalDefine.DEBUG_TRACE = true;
		}

		String oemRAKP = ca.getProperty("oem_rakp");
		if("on".equals(oemRAKP)) {
			GlobalDefine.OEM_RAKP_FLAG = true;
		}
	}
}
