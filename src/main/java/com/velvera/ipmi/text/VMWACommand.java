/*
 * Command-line handler for two virtual media devices. preValidate maps the first parameter to a
 * SubCommand and checks the argument count, then runCommand dispatches on that stored SubCommand
 * to one handler. Each handler looks up the VirtualStorage for this command's config through the
 * VirtualStorageManager singleton, calls one list, mount, unmount, log or status method, and
 * prints the text that comes back. Device 1 takes a numeric index and device 2 takes an index or
 * an ISO path; a mount is refused while that device's mount index is nonzero. preValidate must run
 * before runCommand, since runCommand only reads the subCommand that preValidate sets.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;

import java.io.File;

import tw.com.aten.vstorage.VirtualStorage;
import tw.com.aten.vstorage.VirtualStorageManager;

public class VMWACommand extends SuperBladeCommand {
    
    /**
     * Sub-commands chosen by preValidate; NO_COMMAND is the starting value and falls to the
     * default case in runCommand, which does nothing.
     */
    enum SubCommand {
        DEV1_LIST, DEV1_DRV, DEV2_LIST, DEV2_CD, DEV2_DVD, DEV2_ISO,
        DEV1_STOP, DEV2_STOP,
        LOG, ALL_STATUS, STATUS, NO_COMMAND 
    }
    
    public VMWACommand() {
        // Clears the inherited isSupportBackgroundModeForTaskRunCommand flag for every instance of
        // this command.
        isSupportBackgroundModeForTaskRunCommand = false;
    }
    
    /**
     * Written by preValidate and read by runCommand, so the two calls must happen on the same
     * instance and in that order.
     */
    private SubCommand subCommand = SubCommand.NO_COMMAND;
    
    @Override
    public String[] getSubCommandsForTabCompletion() {
        // Keywords offered for tab completion; preValidate matches each of them
        // case-insensitively.
        return new String[] { "dev1list", "dev1drv", "dev2list", "dev2cd", "dev2dvd", "dev2iso", "dev1stop", "dev2stop", 
                              "log", "allstatus", "status"};       
    }    
    
    @Override
    public boolean preValidate() {
        boolean passValidate = false;
        
        // The GUID check in isVirutalMediaSupported runs before any parameter is looked at, so an
        // unsupported target gets the unavailable message instead of usage help.
        if (!isVirutalMediaSupported()) {
            printSlaveCMMUnavailableMessage();
            return false;
        }
        
        if (parameters!=null ) {            
            // Matching ignores case, so DEV1LIST and dev1list both select DEV1_LIST; a word that
            // matches no branch leaves passValidate false and ends in the usage text.
            if (parameters[0].equalsIgnoreCase("dev1list")) {
                subCommand = SubCommand.DEV1_LIST;
                passValidate = true;
            }
            else if (parameters[0].equalsIgnoreCase("dev1drv")) {
                subCommand = SubCommand.DEV1_DRV;
                passValidate = true;
            }
            else if (parameters[0].equalsIgnoreCase("dev2list")) {
                subCommand = SubCommand.DEV2_LIST;
                passValidate = true;
            }
            else if (parameters[0].equalsIgnoreCase("dev2cd")) {
                subCommand = SubCommand.DEV2_CD;
                passValidate = true;
            }
            else if (parameters[0].equalsIgnoreCase("dev2dvd")) {
                subCommand = SubCommand.DEV2_DVD;
                passValidate = true;
            }
            else if (parameters[0].equalsIgnoreCase("dev2iso")) {
                subCommand = SubCommand.DEV2_ISO;
                passValidate = true;
            }
            else if (parameters[0].equalsIgnoreCase("dev1stop")) {
                subCommand = SubCommand.DEV1_STOP;
                passValidate = true;
            }
            else if (parameters[0].equalsIgnoreCase("dev2stop")) {
                subCommand = SubCommand.DEV2_STOP;
                passValidate = true;
            }
            else if (parameters[0].equalsIgnoreCase("log")) {
                subCommand = SubCommand.LOG;
                passValidate = true;           
            }
            else if (parameters[0].equalsIgnoreCase("allstatus")) {
                subCommand = SubCommand.ALL_STATUS;
                passValidate = true;
            }
            else if (parameters[0].equalsIgnoreCase("status")) {
                subCommand = SubCommand.STATUS;
                passValidate = true;
            }
            
            // Mount sub-commands need exactly one argument after the keyword: dev1drv 2 has length
            // 2 and passes, while dev1drv alone or dev1drv 2 3 fails and prints usage.
            switch(subCommand) {
                case DEV1_DRV :
                case DEV2_CD :
                case DEV2_DVD :
                case DEV2_ISO :
                    if (parameters.length != 2) {
                        passValidate = false;
                    }
                    break;
                default:
                    break;
            }
            
            if (!passValidate) {
                printUsage();
                return false;
            }
            
        } else {
            // A null parameter array means no keyword was given, so only the usage text is
            // printed.
            printUsage();
            return false;
        }
        
        return true;
    }
    
    /**
     * Printed by preValidate whenever the keyword or argument count is rejected.
     */
    public void printUsage() {
        MOut.G(this).println("Available commands:");
        MOut.G(this).println("dev1list             List available devices for virtual device 1");
        MOut.G(this).println("dev1drv <index>      Mount drive for virtual device 1");
        MOut.G(this).println("dev1stop             Stop virtual device 1");
        MOut.G(this).println("dev2list             List available devices for virtual device 2");
        MOut.G(this).println("dev2cd  <index>      Mount CD/DVD for virtual device 2");
        MOut.G(this).println("dev2iso <filename>   Mount ISO file for virtual device 2");
        MOut.G(this).println("dev2stop             Stop virtual device 2");
        MOut.G(this).println("allstatus            Show all VMWA status");
        MOut.G(this).println("status               Show status");
        MOut.G(this).println("log                  Show log");
        MOut.G(this).println("");
        MOut.G(this).println("");
        
        MOut.G(this).println("Note: ");
        MOut.G(this).println("* Support 2 virtual devices (device 1 & device 2)");
        MOut.G(this).println("  Device 1 will be Hard Disk,USB or Floppy");
        MOut.G(this).println("  Device 2 will be CD,DVD or ISO file");
        MOut.G(this).println("* List available devices before mount virtual media when plug in ");
        MOut.G(this).println("  Removable device");
    }
    
    @Override
    public void runCommand() throws Exception {
        // Handlers read their argument directly from parameters[1], which depends on the length
        // check preValidate made for the mount sub-commands.
        switch(subCommand) {
            case DEV1_LIST : dev1List(); break;
            case DEV2_LIST : dev2List(); break;
            
            case DEV1_STOP : dev1Stop(); break;
            case DEV2_STOP : dev2Stop(); break;
            
            case LOG : log(); break;
            case ALL_STATUS : allStatus(); break;
            case STATUS : status(); break;
            
            // mount
            case DEV1_DRV : dev1Drv(); break;
            case DEV2_CD : dev2cd(); break;
            case DEV2_DVD : dev2dvd(); break;
            case DEV2_ISO : dev2iso(); break;
            default: break;
        }
    }
    
    /**
     * The list string is printed unchanged with print, so no newline is added here.
     */
    public void dev1List() {
        String str = VirtualStorageManager.getInstance().getVirtualStorage(config).dev1List();
        MOut.G(this).print(str);
    }
    
    public void dev2List() {
        String str = VirtualStorageManager.getInstance().getVirtualStorage(config).dev2List();
        MOut.G(this).print(str);
    }
    
    public void dev1Stop() {
        // Unmount is requested without first checking the mount index, and done is printed
        // whatever the outcome.
        VirtualStorageManager.getInstance().getVirtualStorage(config).dev1Unmount();
        MOut.G(this).print("done");
    }
    
    public void dev2Stop() {
        VirtualStorageManager.getInstance().getVirtualStorage(config).dev2Unmount();
        MOut.G(this).print("done");
    }
    
    public void log() {
        String str = VirtualStorageManager.getInstance().getVirtualStorage(config).getLog();
        MOut.G(this).print(str);
    }
    
    public void allStatus() {
        // Asks the manager itself rather than the VirtualStorage for this config, which is what
        // status uses.
        String str = VirtualStorageManager.getInstance().getMountStatus();
        MOut.G(this).print(str);
    }
    
    public void status() {
        String str = VirtualStorageManager.getInstance().getVirtualStorage(config).mountStatus();
        MOut.G(this).print(str);
    }
    
    public void dev1Drv() {
        
        // One storage object serves the index check, the mounted check and the mount below.
        VirtualStorage vs = VirtualStorageManager.getInstance().getVirtualStorage(config);
        String p1 = parameters[1];
        
        int index = -1;
        try {
            // A non-numeric argument such as abc makes parseInt throw; the exception message is
            // printed and nothing is mounted.
            index = Integer.parseInt(p1);
        }
        catch(NumberFormatException ex) {
            MOut.G(this).println(ex.getMessage());
            return;
        }
        
        // The index is checked before getDev1Array()[index] is read for the Mounting line.
        if (!vs.checkIsDev1IndexValid(index)) {
            MOut.G(this).print("Index invalid");
            return;
        }
        
        // Any nonzero mount index counts as mounted, so a second dev1drv is refused until that
        // index reads zero again.
        if (vs.getDev1MountIndex()!=0) {
            MOut.G(this).print("Device 1 is mounted already");
            return;
        }
        
        MOut.G(this).println("Mounting " + vs.getDev1Array()[index]);
        vs.dev1Mount(index);
        // Prints the storage's lastMessage after the mount call, with no newline added.
        MOut.G(this).print(vs.lastMessage());
        
    }
    
    /**
     * Same steps as dev1Drv, but against the device 2 index check, mount index and device array,
     * mounting through dev2CDMount.
     */
    public void dev2cd() {
        
        VirtualStorage vs = VirtualStorageManager.getInstance().getVirtualStorage(config);
        String p1 = parameters[1];
        
        int index = -1;
        try {
            index = Integer.parseInt(p1);
        }
        catch(NumberFormatException ex) {
            MOut.G(this).println(ex.getMessage());
            return;
        }
        
        if (!vs.checkIsDev2IndexValid(index)) {
            MOut.G(this).print("Index invalid");
            return;
        }
        
        if (vs.getDev2MountIndex()!=0) {
            MOut.G(this).print("Device 2 is mounted already");
            return;
        }
        
        MOut.G(this).println("Mounting " + vs.getDev2Array()[index]);
        vs.dev2CDMount(index);
        MOut.G(this).print(vs.lastMessage());
        
    }
    
    public void dev2dvd() {
        
        VirtualStorage vs = VirtualStorageManager.getInstance().getVirtualStorage(config);
        String p1 = parameters[1];
        
        int index = -1;
        try {
            index = Integer.parseInt(p1);
        }
        catch(NumberFormatException ex) {
            MOut.G(this).println(ex.getMessage());
            return;
        }

        if (!vs.checkIsDev2IndexValid(index)) {
            MOut.G(this).print("Index invalid");
            return;
        }
        
        if (vs.getDev2MountIndex()!=0) {
            MOut.G(this).print("Device 2 is mounted already");
            return;
        }
        
        MOut.G(this).println("Mounting " + vs.getDev2Array()[index]);
        
        // Calls dev2CDMount exactly as dev2cd does, so dev2dvd and dev2cd follow the same path
        // apart from their keyword.
        vs.dev2CDMount(index);
        MOut.G(this).print(vs.lastMessage());
    }
    
    public void dev2iso() {
        
        VirtualStorage vs = VirtualStorageManager.getInstance().getVirtualStorage(config);
        
        String p1 = parameters[1];
        // The path is checked on the machine running this tool; for example dev2iso missing.iso
        // prints missing.iso is not exist and stops.
        File f = new File(p1);        
        if (!f.exists()) {
            MOut.G(this).println(p1 + " is not exist");
            return;
        }
        
        // The mounted check comes after the file check, so a missing file is reported even while
        // device 2 is busy.
        if (vs.getDev2MountIndex()!=0) {
            MOut.G(this).print("Device 2 is mounted already");
            return;
        }
        
        MOut.G(this).println("Mounting ISO file: " + p1);
        
        // The raw argument string, not the File object, is passed to the mount.
        vs.dev2ISOMount(p1);
        MOut.G(this).print(vs.lastMessage());
        
    }
    
    @Override
    public boolean isVirutalMediaSupported() {
        // The GUID is fetched for config's IP each time this method runs; nothing is cached.
        byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
        
        // A null GUID counts as unsupported; otherwise at least one of the two GUID checks must
        // match for the command to proceed.
        if (guid == null) {
            return false;
        }else if ( !(IPMIMessagingCommand.isATENGUID(guid)) && !IPMIMessagingCommand.isATENAspeedGUID(guid) ) {
            return false;
        }else {
            return true;
        }
    }
    
    @Override
    public void printSlaveCMMUnavailableMessage() {
        // Shown by preValidate when isVirutalMediaSupported returns false.
        MOut.G(this).println("This function is unavailable for this device");
    }
}
