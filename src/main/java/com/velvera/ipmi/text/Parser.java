/*
 * Holds the tree of Argument nodes that every command line is matched against, and the help that
 * is built from that tree. The constructor fills the tree through add, one call per command path,
 * and then hangs the plug-in Arguments under the root. parse walks a line's words down the tree,
 * trying string nodes before index nodes. It returns the Command of the deepest node reached, with
 * the leftover words as that command's parameters. Each Command is created once here and lives in
 * its node, so every parse that reaches a node returns that same instance and overwrites its
 * parameters and preParameters. printHelp walks the same tree to list the commands that match a
 * keyword.
 */
package com.velvera.ipmi.text;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Builds the tree of command words and finds the command that a list of words reaches. A node
 * that holds a command takes the words after it as its parameters; a node written "<name>" in
 * the tree takes one number, a list such as 1,2,3, or *.
 */
public class Parser {
    /**
     * Root of the command tree. The field is public, so code holding a Parser can walk or extend
     * the tree directly as well as through getArgumentRoot.
     */
    public Argument argumentRoot;

    public Parser() {
        // The root's own name is never matched or printed: parse starts at its children, and
        // printHelp builds paths below it.
        argumentRoot = new Argument("SMCIPMITool", "");
        // The order of these calls sets the order of each node's children. That is the order in
        // which help lists commands and match tries nodes. Because add merges paths by name, a
        // later group can hang words under a node that an earlier group made.
        addFrameCommands();
        addIPMICommands();
        addUserPowerLanCommands();
        addHostListCommands();
        addSOLCommands();
        addBoardOEMCommands();
        addSensorCommands();
        addNodeManagerCommands();
        addKVMCommands();
        addVMCommands();
        addFirmwareCommands();
        addBladeCommands();
        addDeployCommands();
        // Plug-in Arguments go straight under the root after every built-in, without the name
        // lookup that add does. So in each pass, match meets the built-in children before them.
        ArrayList<Argument> plugIns = new PlugInJarClassLoader().load();
        for (int i = 0; i < plugIns.size(); i++)
            argumentRoot.addNextArgument(plugIns.get(i));
    }

    /**
     * parse and the help methods take this root as their first argument. Any subtree may be passed
     * instead, for example to parse only the words after a known prefix.
     */
    public Argument getArgumentRoot() {
        return argumentRoot;
    }

    private void addFrameCommands() {
        // Each add call gives a path of words, the Command that ends that path, and the one-line
        // text shown by help and by the invalid-command listing.
        add("help", new AllCommandHelpCommand(), "help [keyword] : list the commands");
        add("ver", new VerCommand(), "version of this tool");
        add("shell", new ShellCommand(), "interactive shell");
        add("exec", new ExecCommand(), "exec <filename> [loop] [delay] : run the command lines of a file");
        // No command is added at "host" itself, so "host" alone, or "host" with an unknown word,
        // makes parse print the host subcommands instead of running anything.
        add("host list", new HostListCommand(), "list the stored hosts and groups");
        add("host reload", new HostReloadCommand(), "read hosts.properties again");
        add("host remove", new HostRemoveCommand(), "host remove <name>");
        add("host rename", new HostRenameCommand(), "host rename <old name> <new name>");
        // The host run node has no children, so every word after "host run" reaches HostRunCommand
        // as a parameter, even a word such as list.
        add("host run", new HostRunCommand(), "host run <host|group|found|curr> <command>");
        add("host group add", new HostGroupAddCommand(), "host group add <group> [host ...]");
        add("host group addhost", new HostGroupAddHostCommand(), "host group addhost <group> <host ...>");
        add("host group remove", new HostGroupRemoveCommand(), "host group remove <group>");
        add("host group removehost", new HostGroupRemoveHostCommand(), "host group removehost <group> <host ...>");
        add("host group rename", new HostGroupRenameCommand(), "host group rename <old name> <new name>");
        // task is both a command and a parent. "task command 5" reaches the child, while "task"
        // followed by any other word runs TaskListCommand with that word as a parameter.
        add("task", new TaskListCommand(), "list the background tasks ('&' after a shell line starts one)");
        add("task command", new TaskCommandCommand(), "task command <taskID> : the command line of a task");
    }

    private void addIPMICommands() {
        add("ipmi ver", new IPMIVerCommand(), "BMC firmware version");
        add("ipmi raw", new IPMIRawCommand(), "ipmi raw <netFn> <cmd> [data ...] : send an IPMI request (hex)");
        add("ipmi ipmb", new IPMIIPMBCommand(), "ipmi ipmb <channel> <address> <netFn> <cmd> [data ...] : bridged request (hex)");
        add("ipmi ipmboem", new IPMIIPMBOEMCommand(),
                "ipmi ipmboem <blade> <address> <netFn> <cmd> [data ...] : request through the chassis manager (hex)");
        add("ipmi acpi", new IPMIACPICommand(), "ACPI power state");
        add("ipmi reset", new IPMIResetBMCCommand(), "BMC cold reset");
        add("ipmi sessioninfo", new IPMISessionInfoCommand(), "information about this session");
        // The ipmi oem node is created here and reused by later groups, for example ipmi oem uid
        // in addBoardOEMCommands.
        add("ipmi oem gethostname", new IPMIOEMGetHostNameCommand(), "BMC host name");
        add("ipmi oem sethostname", new IPMIOEMSetHostNameCommand(), "ipmi oem sethostname <name> : set the BMC host name");
        add("debug", new DebugCommand(), "debug [0|1|2|3] : show the IPMI traffic");
        add("prompt", new PromptCommand(), "prompt <type> <on|off> : what the shell prompt shows");
    }

    private void addUserPowerLanCommands() {
        add("user list", new UserListCommand(), "list the BMC users");
        add("user add", new UserAddCommand(), "user add <user id> <user name> <password> <privilege>");
        add("user delete", new UserDeleteCommand(), "user delete <user id>");
        add("user level", new UserLevelCommand(), "user level <user id> <privilege>");
        add("user levelbyname", new UserLevelByNameCommand(), "user levelbyname <user name> : privilege of the user");
        add("user password", new UserPasswordCommand(), "user password <user id> <password>");
        add("user test", new UserTestCommand(), "user test <user name> <password> : try a login");
        add("ipmi power", new IPMIPowerCommand(), "ipmi power [status|up|down|softshutdown|reset|cycle|diag] [PXE] [interval]");
        // The ipmi lan node made here also receives dns from addBoardOEMCommands, so the words
        // from both groups are listed together under ipmi lan.
        add("ipmi lan ip", new IPMILanIPCommand(), "ipmi lan ip [IP] : BMC IP address");
        add("ipmi lan mac", new IPMILanMACCommand(), "ipmi lan mac [xx:xx:xx:xx:xx:xx] : BMC MAC address");
        add("ipmi lan gateway", new IPMILanGatewayCommand(), "ipmi lan gateway [IP] : BMC default gateway");
        add("ipmi lan netmask", new IPMILanNetmaskCommand(), "ipmi lan netmask [mask] : BMC subnet mask");
        add("ipmi lan dhcp", new IPMILanDHCPCommand(), "ipmi lan dhcp [enable|disable] : DHCP or static IP");
        add("ipmi lan vlan", new IPMILanVLANCommand(), "ipmi lan vlan [enable|disable <tag>] : VLAN");
        add("ipmi lan arp", new IPMILanARPCommand(), "ipmi lan arp [on|off] : BMC-generated gratuitous ARPs");
        add("ipmi lan snmp", new IPMILanSNMPCommand(), "ipmi lan snmp [<destination> <IP> [MAC]] : SNMP trap destinations");
        add("ipmi lan snmpcomm", new IPMILanSNMPCommCommand(), "ipmi lan snmpcomm [community] : SNMP community string");
    }

    private void addHostListCommands() {
        add("find", new FindCommand(), "find <start IP> <end IP> <netmask> : look for BMCs in a range (none: the local networks)");
        // found holds FoundCommand and is also the parent of the found subcommands. parse prefers
        // a matching child, so a word after found that equals list, refresh, copy, copyall, saveas
        // or clear is taken as that subcommand, not as a parameter.
        add("found", new FoundCommand(), "the BMCs that find found and their types");
        add("found list", new FoundListCommand(), "the found hosts, numbered, with board, BMC type and location");
        add("found refresh", new FoundRefreshCommand(), "read the found hosts again and their locations");
        add("found copy", new FoundCopyCommand(), "found copy <n ...> : copy found hosts into the current group");
        add("found copyall", new FoundCopyAllCommand(), "copy all found hosts into the current group");
        add("found saveas", new FoundSaveAsCommand(), "found saveas <filename> : save the found hosts to a file");
        add("found clear", new FoundClearCommand(), "forget the found hosts");
        // mg has no command of its own; only its children run.
        add("mg list", new MgListCommand(), "the current group of managed hosts");
        add("mg load", new MgLoadCommand(), "mg load <filename> : make the hosts of a file the current group");
        add("mg save", new MgSaveCommand(), "mg save <filename> : save the current group to a file");
        add("mg sort", new MgSortCommand(), "mg sort <IP|BOARD|LOC|BMC> [desc] : sort the current group");
        add("mg refresh", new MgRefreshCommand(), "read the current group again and its locations");
        add("mg default", new MgDefaultCommand(), "make the default group current");
        add("mg found", new MgFoundCommand(), "make the found hosts the current group");
        add("mg clear", new MgClearCommand(), "empty the current group");
    }

    private void addSOLCommands() {
        add("sol", new SOLCommand(), "serial over LAN console window");
    }

    private void addBoardOEMCommands() {
        add("ipmi oem uid", new IPMIOEMUIDCommand(), "ipmi oem uid [on|off] : the UID LED");
        add("ipmi fanmode", new IPMIFanModeCommand(), "ipmi fanmode [0-4] : fan speed mode (none given: show it)");
        add("ipmi oem boardid", new IPMIOEMBoardIDCommand(), "ipmi oem boardid [name | <ID 1> <ID 2>] : board ID (hex)");
        add("ipmi oem systemmac", new IPMIOEMSystemMACCommand(), "system MAC address");
        add("ipmi oem clearchassisintrusion", new IPMIOEMClearChassisIntrusionCommand(), "clear the chassis intrusion");
        // The options such as noenc and list are not tree nodes, so they arrive in the command's
        // parameters after the file name.
        add("ipmi oem backup", new IPMIOEMBackupCommand(), "ipmi oem backup <file> [noenc [list]] : save the BMC configuration");
        add("ipmi oem restore", new IPMIOEMRestoreCommand(), "ipmi oem restore <file> <0|1> [noenc] : restore the BMC configuration");
        // Adds dns under the ipmi lan node made in addUserPowerLanCommands rather than under a new
        // branch, because add looks up each word before it creates a node.
        add("ipmi lan dns", new IPMILanDNSCommand(), "ipmi lan dns [<primary> <secondary>] : DNS servers");
        add("ipmi oem laninterface", new IPMIOEMLANInterfaceCommand(), "ipmi oem laninterface [0|1|2] : LAN interface of the BMC");
        add("rt2fan", new RT2FanCommand(), "rt2fan <low limit> <high limit> [step] : fan level by the riser temperatures");
        add("pmbus", new PMBusInfoCommand(), "pmbus [<busId> <slaveAddr>] : power supply PMBus readings (hex)");
        add("psfru", new PSFRUInfoCommand(), "psfru [<busId> <slaveAddr>] : power supply FRU (hex)");
        add("bbp status", new BBPStatusCommand(), "bbp status [<busId> <slaveAddr>] : battery backup modules (hex)");
        add("bbp autodischarge", new BBPAutoDischargeCommand(), "bbp autodischarge <module 1-4> <days 1-63>");
        add("bbp userdischarge", new BBPUserDischargeCommand(), "bbp userdischarge <module 1-4> : discharge now");
        add("hdd", new HDDDiskCommand(), "hdd <index> : disk status");
    }

    private void addSensorCommands() {
        add("ipmi sensor", new IPMISensorCommand(), "sensors with reading, status and limits");
        add("ipmi deletesdr", new IPMIDeleteSDRCommand(), "ipmi deletesdr <recordID> : delete a sensor data record");
        add("sel csv", new SELCSVCommand(), "sel csv <filename> : save the system event log as CSV");
        add("sel clear", new SELClearCommand(), "clear the system event log");
        add("ipmi fru", new IPMIFRUListCommand(), "FRU inventory");
        add("ipmi fruw", new IPMIFRUWriteCommand(), "ipmi fruw <field> <value> : write a FRU field");
        add("ipmi frubackup", new IPMIFRUBackupCommand(), "ipmi frubackup <filename> : save the FRU raw data");
        add("ipmi frurestore", new IPMIFRURestoreCommand(), "ipmi frurestore <filename> : write FRU raw data from a file");
        // The tagloc words are added in alphabetical order, and help prints them in that order.
        add("tagloc chassistype", new TagLocChassisTypeCommand(), "tagloc chassistype <id> : set the chassis type of the tag");
        add("tagloc clear", new TagLocClearCommand(), "remove the tag");
        add("tagloc datacenter", new TagLocDataCenterCommand(), "tagloc datacenter <id> : set the data center of the tag");
        add("tagloc export", new TagLocExportCommand(), "tagloc export [filename] : save the tag to a file");
        add("tagloc fulltag", new TagLocFullTagCommand(), "tagloc fulltag <dc> <rm> <ro> <rk> <n1> <n2> <m> <c> <p> : set the whole tag");
        add("tagloc import", new TagLocImportCommand(), "tagloc import [filename] : set the tag from a file");
        add("tagloc info", new TagLocInfoCommand(), "show the tag");
        add("tagloc label", new TagLocLabelCommand(), "show the tag in short");
        add("tagloc mbtype", new TagLocMBTypeCommand(), "tagloc mbtype <id> : set the motherboard type of the tag");
        add("tagloc number", new TagLocNumberCommand(), "tagloc number <major> [minor] : set the number of the tag");
        add("tagloc oemstring", new TagLocOEMStringCommand(), "tagloc oemstring <text> : set the OEM string of the tag");
        add("tagloc ostype", new TagLocOSTypeCommand(), "tagloc ostype <id> : set the OS type of the tag");
        add("tagloc powertype", new TagLocPowerTypeCommand(), "tagloc powertype <id> : set the power supply type of the tag");
        add("tagloc rack", new TagLocRackCommand(), "tagloc rack <id> : set the rack of the tag");
        add("tagloc room", new TagLocRoomCommand(), "tagloc room <id> : set the room of the tag");
        add("tagloc row", new TagLocRowCommand(), "tagloc row <id> : set the row of the tag");
    }

    private void addNodeManagerCommands() {
        // nm and nm20 are separate root words with separate subtrees, so nm getpolicy and nm20
        // getpolicy are different commands despite the shared second word.
        add("nm detect", new NMDetectCommand(), "whether the BMC has a Node Manager");
        add("nm ver", new NMVerCommand(), "Node Manager version");
        add("nm capabilities", new NMCapabilitiesCommand(), "Node Manager capabilities");
        add("nm addpolicy", new NMAddPolicyCommand(), "nm addpolicy <id> <limit(w)> <correction time(ms)> <report period(s)> : add and enable a policy");
        add("nm getpolicy", new NMGetPolicyCommand(), "nm getpolicy <id> : show a policy");
        add("nm scanpolicy", new NMScanPolicyCommand(), "nm scanpolicy [end] : list the policies with IDs below end (255)");
        add("nm enablepolicy", new NMEnablePolicyCommand(), "nm enablepolicy <id> : enable a policy");
        add("nm disablepolicy", new NMDisablePolicyCommand(), "nm disablepolicy <id> : disable a policy");
        add("nm delpolicy", new NMDelPolicyCommand(), "nm delpolicy <id> : delete a policy");
        add("nm stat", new NMStatCommand(), "nm stat [id] : power statistics, global or of a policy");
        add("nm status", new NMStatusCommand(), "nm status [enable|disable] : Node Manager policy control");
        add("nm resetstat", new NMResetStatCommand(), "nm resetstat [id] : reset the statistics, global or of a policy");
        add("nm alert", new NMAlertCommand(), "nm alert [destination selector] : alert destination");
        add("nm pstate", new NMPStateCommand(), "nm pstate [state] : maximum allowed CPU P-State");
        add("nm tstate", new NMTStateCommand(), "nm tstate [state] : maximum allowed CPU T-State");
        add("nm ptstate", new NMPTStateCommand(), "CPU P-State and T-State");
        add("nm20 ver", new NM20VerCommand(), "Node Manager version");
        // "nm20 getpolicy 0 1" stops at this node, because the getpolicy node has no children.
        // NM20GetPolicyCommand then gets parameters [0, 1] and preParameters [nm20, getpolicy].
        add("nm20 getpolicy", new NM20GetPolicyCommand(), "nm20 getpolicy <domain ID> <policy ID> : show a policy");
        add("nm20 scanpolicy", new NM20ScanPolicyCommand(), "list the policies of every domain");
        add("nm20 statistics", new NM20StatisticsCommand(), "nm20 statistics <mode> <domain ID> <policy ID>");
        add("nm20 resetstatistics", new NM20ResetStatisticsCommand(), "nm20 resetstatistics <mode> <domain ID> <policy ID>");
        add("nm20 policyenableme", new NM20PolicyEnableMECommand(), "nm20 policyenableme <domain ID> <policy ID> : enable a policy");
        add("nm20 policydisableme", new NM20PolicyDisableMECommand(), "nm20 policydisableme <domain ID> <policy ID> : disable a policy");
        add("nm20 globalenableme", new NM20GlobalEnableMECommand(), "enable the Node Manager policy control");
        add("nm20 globaldisableme", new NM20GlobalDisableMECommand(), "disable the Node Manager policy control");
        add("nm20 pstate", new NM20PStateCommand(), "nm20 pstate [state] : maximum allowed CPU P-State");
        add("nm20 tstate", new NM20TStateCommand(), "nm20 tstate [state] : maximum allowed CPU T-State");
        add("nm20 ptstate", new NM20PTStateCommand(), "CPU P-State and T-State");
        add("nm20 totalpower", new NM20TotalPowerCommand(), "nm20 totalpower <domain ID> [watts] : total power budget");
        add("nm20 hostcpudata", new NM20HostCpuDataCommand(), "host CPU data");
        add("nm20 listimagesinfo", new NM20ListImagesInfoCommand(), "ME firmware images");
        add("nm20 selftest", new NM20SelfTestCommand(), "ME self test result");
        add("nm20 seltime", new NM20SELTimeCommand(), "ME SEL time");
        add("nm20 nmsdr", new NM20NMSDRCommand(), "the Node Manager SDR");
        add("nm20 oemgetpower", new NM20OEMGetPowerCommand(), "system power consumption");
        add("nm20 oemgettemp", new NM20OEMGetTempCommand(), "inlet temperature");
        add("nm20 poweroff", new NM20PowerOffCommand(), "put the ME to sleep until the host goes to S0");
        add("nm20 reset", new NM20ResetCommand(), "ME cold reset");
        add("nm20 reset2defaultmode", new NM20Reset2DefaultModeCommand(), "restore the ME defaults");
        add("nm20 runmode", new NM20RunModeCommand(), "whether the ME runs in normal or recovery mode");
        add("nm20 updatemode", new NM20UpdateModeCommand(), "put the ME in recovery (update) mode");
        add("dcmifind", new DCMIFindCommand(), "dcmifind [<start IP> <end IP> <netmask>] : look for DCMI BMCs (none: the local networks)");
    }

    private void addKVMCommands() {
        // kvm is a command and also the parent of amix8, amix9 and aten. Any other word after kvm
        // becomes a parameter of KVMCommand.
        add("kvm", new KVMCommand(), "KVM console (KVMPlugIn.jar)");
        add("kvm amix8", new AMIX8KVMCommand(), "KVM console of AMI boards (JViewerSMC.jar)");
        add("kvm amix9", new AMIX9KVMCommand(), "KVM console of AMI X9 boards (JViewerX9.jar)");
        add("kvm aten", new ATENKVMCommand(), "KVM console of ATEN boards (iKVM.jar)");
    }

    private void addVMCommands() {
        add("vm floppy", new VMFloppyCommand(), "vm floppy <drive ID> <floppy_filename>");
        add("vm iso", new VMISOCommand(), "vm iso <drive ID> <host IP> <share name> <path to image> [username] [password]");
        add("vm stop", new VMStopCommand(), "vm stop <drive ID>");
        add("vm status", new VMStatusCommand(), "virtual media status");
        add("vmwa", new VMWACommand(), "vmwa <dev1list|dev1drv|dev1stop|dev2list|dev2cd|dev2iso|dev2stop|allstatus|status|log>");
    }

    private void addFirmwareCommands() {
        add("ipmi flash", new IPMIFlashCommand(), "ipmi flash <filename> : update SIM and CMM firmware");
        add("ipmi flashaten", new IPMIFlashATENCommand(), "ipmi flashaten <filename> [-ver] : update X8/X9 BMC firmware (*.bin)");
        add("ipmi flashaspdaten", new IPMIFlashASPDATENCommand(),
                "ipmi flashaspdaten <filename> [0|1] : update ASPEED BMC firmware (*.bin), 1 preserves the configuration");
        add("ipmi flashx9", new IPMIFlashX9Command(), "ipmi flashx9 <filename> [-ver] : update X9/B9 BMC firmware (*.ima)");
        add("ipmi flashw", new IPMIFlashwCommand(), "ipmi flashw <filename> : update X8 BMC firmware (*.ima)");
        add("bios ver", new BIOSVerCommand(), "BIOS version");
        add("bios imagever", new BIOSImageVerCommand(), "bios imagever <filename> : version of a BIOS image");
        add("bios update", new BIOSUpdateCommand(), "bios update <filename> [options...] : update the BIOS");
        add("bios setkey", new BIOSSetKeyCommand(), "bios setkey <product key> : activate the product key");
        add("bios setkeys", new BIOSSetKeysCommand(), "bios setkeys <filename> : activate the product keys of a MAC;IP;KEY file");
        add("bios getmacs", new BIOSGetMACsCommand(), "bios getmacs <start IP> <end IP> <netmask> <filename> : list MAC;IP of BMCs");
        add("bios configupload", new IPMIUploadBIOSConfigurationCommand(), "bios configupload <filename> [-F] : upload the BIOS configuration");
        add("bios configdownload", new IPMIDownloadBIOSConfigurationCommand(), "bios configdownload <filename> : download the BIOS configuration");
        add("generalfile upload", new GeneralFileUploadCommand(), "generalfile upload <type> <filename> : upload a file to the BMC");
        add("generalfile download", new GeneralFileDownloadCommand(), "generalfile download <type> <filename> : download a file from the BMC");
        add("ipmi oem backupcfg", new IPMIOEMBackupCfgCommand(), "ipmi oem backupcfg <filename> : save the BMC configuration");
        add("ipmi oem restorecfg", new IPMIOEMRestoreCfgCommand(), "ipmi oem restorecfg <filename> : restore the BMC configuration");
        add("ipmi oem getcfg", new IPMIOEMGetCfgCommand(), "ipmi oem getcfg <filename> : save the BMC settings");
        add("ipmi oem setcfg", new IPMIOEMSetCfgCommand(), "ipmi oem setcfg <filename> : load the BMC settings");
        add("oob reboot", new OOBRebootCommand(), "reboot the system: soft shutdown (forced after 300 s), then power up");
        add("oob confirm", new OOBConfirmCommand(),
                "oob confirm <count> <netFn> <cmd> [data ...] <offset> <success byte> <progress byte> <timeout LSB> <MSB> : poll a request (hex)");
    }

    private void addBladeCommands() {
        // blade status and the blade burst words are string children of blade, and blade <n> is an
        // index child beside them. match tries string children first, so "status" and "burst"
        // always take the string branch, and only other words are offered to the <n> node.
        add("blade status", new AllBladeStatusCommand(), "status of the blades");
        add("cmm status", new AllCMMStatusCommand(), "status of the chassis managers");
        add("gigabit status", new AllGigabitSwitchStatusCommnad(), "status of the gigabit and 10G switches");
        add("ib status", new AllInfinibandStatusCommand(), "status of the InfiniBand modules");
        add("ps status", new AllPowerSupplyStatusCommand(), "status of the power supplies");
        add("system", new SystemCommand(), "status of every module of the chassis");
        add("failure", new FailureCommand(), "the failures of the chassis");
        add("temperature", new ListSystemTemperatureCommand(), "temperatures of the chassis");
        // The word <n> becomes an INTEGER_TYPE node with an empty value. The typed index goes into
        // preParameters, so "blade 3 power up" gives preParameters [blade, 3, power] and
        // parameters [up].
        add("blade <n> power", new BladePowerCommand(), "blade <n> power down|up|reset|softshutdown");
        add("blade <n> alias", new BladeAliasMultiCommand(), "blade <n> alias [name] : the blade's name");
        add("blade <n> config", new BladeConfigMultiCommand(), "hardware of the blade");
        add("blade <n> bmc ip", new BladeBMCIPSettingMultiCommand(), "blade <n> bmc ip [ip] : the blade BMC's IP address");
        add("blade <n> bmc netmask", new BladeBMCNetmaskSettingMultiCommand(), "blade <n> bmc netmask [netmask]");
        add("blade <n> bmc gateway", new BladeBMCGatewaySettingMultiCommand(), "blade <n> bmc gateway [ip]");
        add("blade <n> bmc mac", new BladeBMCMacSettingMultiCommand(), "blade <n> bmc mac [mac]");
        add("blade <n> bmc dhcp", new BladeBMCDHCPMultiCommand(), "blade <n> bmc dhcp [enable|disable]");
        add("blade <n> bmc vlan", new BladeBMCVLANMultiCommand(), "blade <n> bmc vlan [enable|disable <tag>]");
        add("blade <n> bmc ipmb", new BladeBMCIPMBMultiCommand(), "blade <n> bmc ipmb <netFn> <cmd> [data ...] : request to the blade BMC (hex)");
        // These paths reuse the nodes made by the earlier blade <n> bmc paths, because add
        // compares the word "<n>" with the existing node names before it creates a node.
        add("blade <n> bmc user list", new BladeBMCUserListMultiCommand(), "users of the blade BMC");
        add("blade <n> bmc user add", new BladeBMCUserAddMultiCommand(), "blade <n> bmc user add <id> <name> <password> <privilege>");
        add("blade <n> bmc user delete", new BladeBMCUserDeleteMultiCommand(), "blade <n> bmc user delete <id>");
        add("blade <n> bmc user level", new BladeBMCUserLevelMultiCommand(), "blade <n> bmc user level <id> <privilege>");
        add("blade <n> bmc user levelbyname", new BladeBMCUserLevelByNameMultiCommand(), "blade <n> bmc user levelbyname : has no effect in this version");
        add("blade <n> bmc user password", new BladeBMCUserPasswordMultiCommand(), "blade <n> bmc user password <id> <password>");
        add("blade burst up", new BladeBurstUpCommand(), "blade burst up <index ...> : power up the blades in one burst");
        add("blade burst down", new BladeBurstDownCommand(), "blade burst down <index ...>");
        add("blade burst reset", new BladeBurstResetCommand(), "blade burst reset <index ...>");
        add("blade burst softshutdown", new BladeBurstSoftShutDownCommand(), "blade burst softshutdown <index ...>");
        add("blade burst allup", new BladeBurstAllUpCommand(), "power up every blade");
        add("blade burst alldown", new BladeBurstAllDownCommand(), "power down every blade");
        add("blade burst allreset", new BladeBurstAllResetCommand(), "reset every blade");
        add("blade burst allsoftshutdown", new BladeBurstAllSoftShutDownCommand(), "soft shutdown of every blade");
        add("blade sel", new OEMBladeAllSELCommand(), "blade sel <file> : the event logs of every blade into one file");
        // The gigabit node made by the gigabit status path above also takes <n>. "gigabit status"
        // reaches the string child, and any other word is offered to <n>.
        add("gigabit <n> status", new GBStatusMultiCommand(), "status of the gigabit switch");
        add("gigabit <n> power", new GBPowerMultiCommand(), "gigabit <n> power on|off|reset");
        add("gigabit <n> restart", new GBRestartMultiCommand(), "restart the gigabit switch");
        add("gigabit <n> boot", new GBBootMultiCommand(), "gigabit <n> boot [1|2] : main or fallback boot image");
        add("gigabit <n> ipmode", new GBIPModeMultiCommand(), "gigabit <n> ipmode [1|2] : static IP or DHCP");
        add("gigabit <n> rfd", new GBRFDMultiCommand(), "reset the gigabit switch to its defaults");
        add("gigabit <n> wss", new GBWSSMultiCommand(),
                "gigabit <n> wss ip|netmask|gateway|datetime|username|password [value] : switch settings");
        add("ib <n> status", new InfinibandStatusMultiCommand(), "status of the InfiniBand module");
        add("ib <n> power", new InfinibandPowerMultiCommand(), "ib <n> power on|off|reset");
        add("ps <n> status", new PowerSupplyStatusMultiCommand(), "status of the power supply");
        add("ps <n> power", new PowerSupplyPowerMultiCommand(), "ps <n> power on|off");
        add("ps <n> fan", new PowerSupplyFanMultiCommand(), "ps <n> fan [auto|1|2|3|4] : fan speed of the power supply");
    }

    private void addDeployCommands() {
        add("deploy one", new DeployOneCommand(), "deploy one <ISO filename> : refresh the BIOS of this server from the image");
        add("deploy all", new DeployAllCommand(), "deploy all <ISO filename> : refresh the BIOS of every blade from the image");
        add("deploy check", new DeployCheckCommand(), "test the login to every blade");
        add("deploy status", new DeployStatusCommand(), "status of the deploy tasks");
        add("deploy clear", new DeployClearCommand(), "clear the deploy tasks and their virtual media");
    }

    /**
     * Adds a command under its words, making the nodes on the way; a word "<name>" is a node
     * that takes an index.
     */
    public void add(String words, Command command, String comment) {
        // Walks down from the root one word at a time and creates only the missing nodes, so paths
        // with a common prefix share their nodes.
        Argument node = argumentRoot;
        // StringTokenizer splits on whitespace, so extra spaces between words make no extra nodes.
        StringTokenizer st = new StringTokenizer(words);
        while (st.hasMoreTokens()) {
            String word = st.nextToken();
            Argument next = null;
            // The loop does not stop at the first name match, so if two children ever share a
            // name, the last one is used.
            for (int i = 0; i < node.getNextArguments().size(); i++) {
                Argument child = (Argument) node.getNextArguments().get(i);
                // Names are compared with case here, while match ignores case, so adding "IPMI
                // ver" would create a second node beside "ipmi".
                if (child.getName().equals(word))
                    next = child;
            }
            if (next == null) {
                // A new node gets the word as both its name and its value. The value is what match
                // compares input against.
                next = new Argument(word, word);
                // A word starting with "<" becomes an index node with its value cleared. match
                // later fills that value with the typed word and keeps the node if validate
                // accepts it.
                if (word.startsWith("<")) {
                    next.setArgumentType(Argument.INTEGER_TYPE);
                    next.setValue("");
                }
                node.addNextArgument(next);
            }
            node = next;
        }
        // Setting the command and comment on the last node replaces any earlier ones, so adding
        // the same path twice keeps only the second command.
        node.setCommand(command);
        node.setComment(comment);
    }

    /**
     * Returns the command the words reach, its parameters and preParameters set, or null after
     * printing what was wrong and the choices at that level.
     */
    public Command parse(Argument root, String[] words) {
        Argument node = root;
        ArrayList<String> preParameters = new ArrayList<String>();
        // i counts the words used as tree words. Everything after the first unmatched word is left
        // for the command, even if a later word would match a node.
        int i = 0;
        while (i < words.length) {
            // Matching is greedy: each word that fits a child is taken as a tree word, and the
            // walk stops for good at the first word that fits none.
            Argument next = match(node, words[i]);
            if (next == null)
                break;
            node = next;
            // preParameters keeps the words as typed, not the node names, so an index node
            // contributes the number the user gave.
            preParameters.add(words[i]);
            i++;
        }
        Command command = node.getCommand();
        // The walk ended on a node that runs nothing. Either the line stopped at an inner node
        // such as host or mg, or a word after that node matched no child.
        if (command == null) {
            MOut out = MOut.G(this);
            // With words left over, the first of them is named as invalid; with none left, only
            // the choices are listed. For example, "host foo" prints "Invalid command: foo", then
            // list, reload, remove, rename, run and group.
            if (i < words.length)
                out.println("Invalid command: " + words[i]);
            out.println("Available commands:");
            for (int j = 0; j < node.getNextArguments().size(); j++) {
                // Each choice shows the node name followed by getAlternateValueString, padded to
                // 20 columns, then its comment.
                Argument child = (Argument) node.getNextArguments().get(j);
                // Hidden children are left out of this listing, but match does not check the
                // hidden flag, so they can still be reached and run.
                if (!child.getIsHidden())
                    out.println(String.format("  %-20s %s", child.getName() + child.getAlternateValueString(),
                            child.getComment()));
            }
            return null;
        }
        // parameters stays null, not an empty array, when no words follow the command path, so
        // commands must check for null as NM20GetPolicyCommand does.
        String[] parameters = null;
        if (i < words.length) {
            // For example, words [nm20, getpolicy, 0, 1] with i at 2 are copied into a two-element
            // array [0, 1].
            parameters = new String[words.length - i];
            System.arraycopy(words, i, parameters, 0, parameters.length);
        }
        // The Command instance lives in the tree, so these assignments overwrite whatever an
        // earlier parse reaching the same node left on it.
        command.setParameters(parameters);
        command.preParameters = preParameters;
        return command;
    }

    /**
     * Makes two passes over the children: string nodes by value or alternate value first, then
     * index nodes. A literal word therefore always wins over an index, so "blade status" never
     * tries "status" as a blade number.
     */
    private Argument match(Argument node, String word) {
        ArrayList children = node.getNextArguments();
        for (int i = 0; i < children.size(); i++) {
            Argument child = (Argument) children.get(i);
            // equalsIgnoreCase makes the value comparison ignore case, so "IPMI VER" reaches the
            // same command as "ipmi ver".
            if (child.getArgumentType() == Argument.STRING_TYPE && (word.equalsIgnoreCase(child.getValue())
                    || child.getAlternateValue().contains(word)))
                return child;
        }
        for (int i = 0; i < children.size(); i++) {
            Argument child = (Argument) children.get(i);
            if (child.getArgumentType() == Argument.INTEGER_TYPE) {
                // setValue stores the word on the shared node before validate checks it, so the
                // node keeps the last word tried, whether it was accepted or not. The first index
                // node that accepts the word wins.
                child.setValue(word);
                if (child.validate())
                    return child;
            }
        }
        // null means no child fits the word, and parse stops walking.
        return null;
    }

    public void printAllCommandsHelp(Argument root) {
        // An empty keyword lists every command, because every line contains the empty string.
        printAllCommandsHelpByKeyword(root, "");
    }

    /**
     * Prints every command whose words or comment hold the keyword, ignoring case.
     */
    public void printAllCommandsHelpByKeyword(Argument root, String keyword) {
        // The keyword is lowered once here and each line is lowered in printHelp, so the search
        // ignores case on both sides.
        printHelp(root, "", keyword.toLowerCase());
    }

    /**
     * Walks the tree depth first in child order. The path grows by each name plus a space, so
     * index paths print with the literal <n>, as in "blade <n> power".
     */
    private void printHelp(Argument node, String path, String keyword) {
        for (int i = 0; i < node.getNextArguments().size(); i++) {
            Argument child = (Argument) node.getNextArguments().get(i);
            // A hidden node is skipped together with its whole subtree, because continue comes
            // before the recursive call.
            if (child.getIsHidden())
                continue;
            String childPath = path + child.getName() + " ";
            // The keyword is searched as a substring of the padded path and comment together. For
            // example, "sol" also lists the kvm commands, because their comments contain
            // "console". Paths longer than 36 columns push the comment further right.
            String line = String.format("%-36s %s", childPath, child.getComment());
            // Inner nodes without a command print nothing, but their children are still searched.
            if (child.getCommand() != null && line.toLowerCase().contains(keyword))
                MOut.G(this).println(line);
            printHelp(child, childPath, keyword);
        }
    }
}
