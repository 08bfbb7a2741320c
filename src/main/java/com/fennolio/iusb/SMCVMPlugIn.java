/*
 * Provides the shell command "vmw", which redirects a local floppy image, USB drive, ISO file or
 * CD/DVD drive to the remote IPMI device as virtual media, and can stop those redirections or
 * report their status. execute first checks the device GUID through IPMIMessagingCommand and then
 * picks an action from the first parameter, ignoring case. Each start method gets a KVM session
 * token from the configured IP, user name and password, then asks SMCVMManager for a redirection
 * session for that IP. Status reads the manager's shared hosts map, which maps each IP to its
 * IUSBRedirSession.
 */
package com.fennolio.iusb;

import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.text.CommandPlugIn;
import com.velvera.ipmi.text.MOut;

import java.util.Iterator;

public class SMCVMPlugIn extends CommandPlugIn{
    public SMCVMPlugIn(){
        // Clears the inherited flag, so this command gets no background mode for task runs.
        this.isSupportBackgroundModeForTaskRunCommand = false;
    }

    /**
     * The "st" alias that execute accepts is not offered here.
     */
    public String[] getSubCommandsForTabCompletion()    {
        return new String[]{"floppy" ,  "usbkey" ,  "iso" ,  "cd" ,  "stopFloppy" ,  "stopUsbkey" ,  "stopCD" ,  "stopISO"  ,  "status"};
    }


    /**
     * The device check runs before the parameter check, so an unsupported device gets the
     * unavailable message even when no arguments are given. Each start subcommand needs a second
     * parameter and shows usage without one, as does any unknown subcommand.
     */
    public void execute() throws Exception {
        if(!isVirutalMediaSupported()){
            printSlaveCMMUnavailableMessage();
            return;
        }
        if( (parameters==null) || (parameters.length==0 )){
            usage();
            return;
        }

        String   subCommand  =  parameters[0];

        if (subCommand.equalsIgnoreCase("floppy")){
            if(parameters.length < 2){
                usage();
                return;
            }
            setFloppy(parameters[1]);
        } else if (subCommand.equalsIgnoreCase("usbkey")){
            if(parameters.length < 2){
                usage();
                return;
            }
            setUSBKey(parameters[1]);
        } else if (subCommand.equalsIgnoreCase("iso")){
            if(parameters.length < 2){
                usage();
                return;
            }
            setISO(parameters[1]);
        } else if (subCommand.equalsIgnoreCase("cd")){
            if(parameters.length < 2){
                usage();
                return;
            }
            setCD(parameters[1]);
        } else if (subCommand.equalsIgnoreCase("stopFloppy")){
            stopFloppy();
        }else if (subCommand.equalsIgnoreCase("stopUsbkey")){
            // stopUsbkey reuses stopFloppy because setUSBKey starts through
            // simpleStartFloppyRedir, the floppy redirection.
            stopFloppy();
        } else if (subCommand.equalsIgnoreCase("stopCD")){
            stopCD();
        }else if (subCommand.equalsIgnoreCase("stopISO")){
            // stopISO reuses stopCD, the only CD-side stop call in this class.
            stopCD();
        } else if (subCommand.equalsIgnoreCase("status") || subCommand.equalsIgnoreCase("st") ){
            // Status errors are caught and printed here. Errors from start and stop calls
            // propagate out of execute.
            try{
            showStatus();
            } catch(Exception ex){
                ex.printStackTrace();
            }
        }  else {
            usage();
        }
    }

    /**
     * Returns true only when a GUID is returned for the configured IP and it passes either AMI
     * check. A null GUID means the lookup gave nothing and counts as unsupported.
     */
    public boolean isVirutalMediaSupported(){

        byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
        if(guid==null)
            return false;

        if(IPMIMessagingCommand.isAMIGUID(guid)){
            return true;
        }

        if(IPMIMessagingCommand.isAMISIMBLGUID(guid)){
            return true;
        }
        return false;
    }

    public static void main( String[] args ) {
    }

    public void printSlaveCMMUnavailableMessage(){
        MOut.G().println("This function is unavailable for this device");
    }

    public void usage() {
        MOut.G().printf("Available commands:\n");
        MOut.G().printf("%-25s \t %-20s \n" , "vmw floppy <image file>" , "Floppy image as virtual media");
        MOut.G().printf("%-25s \t %-20s \n" , "vmw usbkey <drive letter>" , "USB key as virutal media");
        MOut.G().printf("%-25s \t %-20s \n" , "vmw iso    <ISO file>" , "ISO file as virtual media");
        MOut.G().printf("%-25s \t %-20s \n" , "vmw cd     <drive letter>" , "CD/DVD drive as virutal media");

        MOut.G().printf("%-25s \t %-20s \n" , "vmw stopFloppy" , "Stop connected floppy");
        MOut.G().printf("%-25s \t %-20s \n" , "vmw stopUsbkey" , "Stop connected USBKey");
        MOut.G().printf("%-25s \t %-20s \n" , "vmw stopISO"    , "Stop connected ISO");
        MOut.G().printf("%-25s \t %-20s \n" , "vmw stopCD"     , "Stop connected CD/DVD");

        MOut.G().printf("%-25s \t %-20s \n" , "vmw status(st)" , "Virtual Media status");

        MOut.G().println("Note:");
        MOut.G().println("1: These virtual media functions are dediated for SIMSOW series IPMI device");
        MOut.G().println("2: If your path include space, please place double quote");
        MOut.G().println("   at begin and end of < file>");
        MOut.G().println("3: The drive redirection will stop once you quit shell mode");
    }

    /**
     * Asks the manager for a session for the configured IP on every call, so each start and stop
     * call makes its own request.
     */
    private IUSBRedirSession getIUSBRedirSession() {

        String ip = config.getIp();

        IUSBRedirSession iUSBRedirSession = SMCVMManager.getInstance().createIUSBRedirSession(ip);
        return iUSBRedirSession;
    }

    /**
     * Any exception from the token request propagates, leaving "Connecting ..." printed with no
     * "Done".
     */
    private String  getToken() throws Exception {
        String ip       = config.getIp();
        String id       = config.getUserName();
        String pw       = config.getPassword();
        String token = SMCVMManager.getInstance().helpGetKVMSessionToken( ip, id, pw );
        return token;
    }

    public void setFloppy(String filename) throws Exception {
        // printf adds no newline, so "Done" completes this line. If the start call returns false,
        // the line stays unfinished and no message follows.
        MOut.G().printf("Connecting ...");

        String token = this.getToken();

        boolean result = getIUSBRedirSession().simpleStartFloppyImageRedir( config.getIp() , token , filename );
        if( result ){
            MOut.G().println("Done");
        }
    }

    public void setUSBKey(String drive) throws Exception {

        // Upper-casing makes "e" and "E" name the same drive before the letter is sent.
        drive       = drive.toUpperCase();

        MOut.G().printf("Connecting ...");

        String  token       = this.getToken();
        boolean result      = getIUSBRedirSession().simpleStartFloppyRedir(config.getIp() , token , drive );
        if(result){
            MOut.G().println("Done");
        }
    }

    public void setISO(String filename) throws Exception {
        MOut.G().printf("Connecting ...");

        String token = this.getToken();

        boolean result = getIUSBRedirSession().simpleStartISORedir( config.getIp() , token , filename );
        if(result){
            MOut.G().println("Done");
        }
    }

    public void setCD(String drive) throws Exception {

        drive       = drive.toUpperCase();
        MOut.G().printf("Connecting ...");
        String token        = this.getToken();
        boolean result      = getIUSBRedirSession().simpleStartCDROMRedir( config.getIp() , token , drive );
        if( result ) {
            MOut.G().println("Done");
        }
    }

    public void stopFloppy() throws Exception {
        MOut.G().printf("Disconnecting ...");
        // "Done" is printed whenever StopFloppyRedir returns without throwing.
        getIUSBRedirSession().StopFloppyRedir();
        MOut.G().println("Done");
    }

    public void stopCD() throws Exception {
        MOut.G().printf("Disconnecting ...");
        getIUSBRedirSession().StopCDROMRedir();
        MOut.G().println("Done");
    }

    public void showStatus(){

        // With no hosts, this prints "empty" and the loop below does nothing.
        if(SMCVMManager.getInstance().hosts.size() ==0  ){
            MOut.G().println("empty");
        }

        // Raw iterator over the map's keys, so each key is cast back to String.
        for (Iterator iter = SMCVMManager.getInstance().hosts.keySet().iterator(); iter.hasNext();) {

            String          ip              = (String) iter.next();
            IUSBRedirSession iUSBRedirSession = SMCVMManager.getInstance().hosts.get(ip);
            showStatus(ip , iUSBRedirSession);
        }

    }

    private void showStatus(String ip , IUSBRedirSession iUSBRedirSession) {

        // status codes: 0 = not connected, 1 = connected, 2 = transferring
        String  fdRead      = iUSBRedirSession.getFloppyReadBytes()+ "KB";
        String  fdSource    = iUSBRedirSession.getFloppySource();
        String  fdStatus    = "";
        // Any value other than 0, 1 or 2 leaves the status blank and keeps the KB count. For
        // example, a read count of 120 with status 1 shows "120KB" and "Connected", while status 0
        // shows "n/a".
        switch(iUSBRedirSession.getFloppyRedirStatus()){
            case 0 : fdStatus       = "Not Connected";
                     fdRead          = "n/a";
                     break;
            case 1 : fdStatus       = "Connected";
                     break;
            case 2 : fdStatus       = "Transfering";
                     break;
        }

        String  cdRead      = iUSBRedirSession.getCDROMReadBytes()+ "KB";
        String  cdSource    = iUSBRedirSession.getCDROMSource();
        String  cdStatus    = "";

        // Same mapping as the floppy block, applied to the CD-ROM status and read count.
        switch(iUSBRedirSession.getCDROMRedirStatus()){
            case 0 :  cdStatus   = "Not Connected";
                      cdRead      = "n/a";
                      break;
            case 1 :  cdStatus   = "Connected";
                      break;
            case 2 :  cdStatus   = "Transfering";
                      break;
        }

        // The leading newline puts a blank line before each host block.
        MOut.G().println("\nIP           : " + ip);

        MOut.G().println("Target Drive : Virtual Floppy");
        MOut.G().println("Read Bytes   : " + fdRead);
        MOut.G().println("Status       : " + fdStatus);
        MOut.G().println("Connected to : " + fdSource);

        MOut.G().println("");
        MOut.G().println("Target Drive : Virtual CD");
        MOut.G().println("Read Bytes   : "  + cdRead);
        MOut.G().println("Status       : "  + cdStatus);
        MOut.G().println("Connected to : "  + cdSource);
    }

    public String getAlternateValue() {
        return null;
    }

    public String getComment() {
        return "SIM(W) Virtual Media";
    }

    /**
     * getName and getValue both return "vmw", the prefix used in every usage line.
     */
    public String getName() {
        return "vmw";
    }

    public String getValue() {
        return "vmw";
    }

    /**
     * The command is available in shell mode only, not CLI mode.
     */
    public boolean isSupportCLIMode() {
        return false;
    }

    public boolean isSupportShellMode() {
        return true;
    }
}
