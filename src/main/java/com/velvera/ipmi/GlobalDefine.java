/*
 * Holds program-wide static flags and turns IPMI numeric codes into text. Completion codes are
 * matched by a switch, and sensor types are looked up in a table whose position equals the type
 * code. Events are described by picking a table from the event/reading type (threshold, generic or
 * sensor-specific) and indexing it with the offset from event data 1. The lookups share only
 * constant tables, while the flags are public non-final fields that any code may change.
 */
package com.velvera.ipmi;

/**
 * Flags read across the program, and the names of the IPMI v2.0 tables: completion codes
 * (table 5-2), sensor types (table 42-3) and event offsets (tables 42-2 and 42-3).
 */
public class GlobalDefine {

    /** 0 none, 1 requests and answers in short form, 2 raw messages, 3 raw messages field by field. */
    public static int SMCIPMITOOL_DEBUG_LEVEL = 0;
    public static boolean DEBUG_TRACE = false;
    /** Leave the privilege out of the RAKP message 3 key exchange authentication code. */
    public static boolean OEM_RAKP_FLAG = false;
    public static boolean OOB_PROJECT = false;
    public static boolean OOB_PROJECT_TOOLD = false;
    /** Holds the debug output back while set. */
    public static boolean PAUSE_DEBUG = false;

    /**
     * Boot devices of the boot flags parameter (Set System Boot Options, parameter 5, data 2).
     */
    public static enum BootDevice {
        /**
         * The constructor narrows each int to a byte; all three values are below 80h, so none
         * turns negative.
         */
        PXE(0x04), BIOS(0x18), FLOPPY_REMOVABLE_MEDIA(0x3C);

        public final byte selector;

        BootDevice(int selector) {
            this.selector = (byte) selector;
        }
    }

    public static String getCompletionCodeString(byte completionCode) {
        // Masking with 0xFF makes the signed byte compare as 0 to 255, so C1h passed as (byte) -63
        // still matches its case.
        switch (completionCode & 0xFF) {
        case 0x00: return "Command Completed Normally";
        case 0xC0: return "Node Busy";
        case 0xC1: return "Invalid Command";
        case 0xC2: return "Command invalid for given LUN";
        case 0xC3: return "Timeout while processing command";
        case 0xC4: return "Out of space";
        case 0xC5: return "Reservation Canceled or Invalid Reservation ID";
        case 0xC6: return "Request data truncated";
        case 0xC7: return "Request data length invalid";
        case 0xC8: return "Request data field length limit exceeded";
        case 0xC9: return "Parameter out of range";
        case 0xCA: return "Cannot return number of requested data bytes";
        case 0xCB: return "Requested Sensor, data, or record not present";
        case 0xCC: return "Invalid data field in Request";
        case 0xCD: return "Command illegal for specified sensor or record type";
        case 0xCE: return "Command response could not be provided";
        case 0xCF: return "Cannot execute duplicated request";
        case 0xD0: return "SDR Repository in update mode";
        case 0xD1: return "Device in firmware update mode";
        case 0xD2: return "BMC initialization or initialization agent in progress";
        case 0xD3: return "Destination unavailable";
        case 0xD4: return "Insufficient privilege level";
        case 0xD5: return "Command not supported in present state";
        case 0xD6: return "Command sub-function has been disabled or is unavailable";
        case 0xFF: return "Unspecified error";
        default:
            // Codes without a case split in two: 01h to 7Eh are device specific, and the rest (7Fh
            // to BFh, D7h to FEh) are unknown; 80h gives "Unknown completion code".
            return (completionCode & 0xFF) >= 0x01 && (completionCode & 0xFF) <= 0x7E ? "Device specific (OEM) completion code"
                    : "Unknown completion code";
        }
    }

    /**
     * Indexed by sensor type code, so the order must match the codes exactly: the 45 entries cover
     * 00h to 2Ch, with 00h reserved and 2Ch "FRU State".
     */
    private static final String[] SENSOR_TYPES = {"reserved", "Temperature", "Voltage", "Current", "Fan",
        "Physical Security", "Platform Security", "Processor", "Power Supply", "Power Unit", "Cooling Device",
        "Other Units-based Sensor", "Memory", "Drive Slot", "POST Memory Resize", "System Firmware Progress",
        "Event Logging Disabled", "Watchdog 1", "System Event", "Critical Interrupt", "Button / Switch",
        "Module / Board", "Microcontroller / Coprocessor", "Add-in Card", "Chassis", "Chip Set",
        "Other FRU", "Cable / Interconnect", "Terminator", "System Boot Initiated", "Boot Error",
        "OS Boot", "OS Critical Stop", "Slot / Connector", "System ACPI Power State", "Watchdog 2",
        "Platform Alert", "Entity Presence", "Monitor ASIC / IC", "LAN", "Management Subsystem Health",
        "Battery", "Session Audit", "Version Change", "FRU State"};

    public static String getSensorType(int sensorType) {
        // The argument must already be in 0 to 255; a sign-extended byte such as (byte) 0xC0
        // arrives as -64 and falls through to "reserved".
        if (sensorType >= 0 && sensorType < SENSOR_TYPES.length)
            return SENSOR_TYPES[sensorType];
        if (sensorType >= 0xC0 && sensorType <= 0xFF)
            return "OEM reserved";
        // Codes 2Dh to BFh, past the table and below the OEM range, end here.
        return "reserved";
    }

    public static String getSensorType(int sensorType, byte eventData1) {
        // The result comes from the sensor type alone; eventData1 does not change it.
        return getSensorType(sensorType);
    }

    /**
     * Indexed by offset 0 to 11, a going-low/going-high pair for each threshold; offset 9 is
     * "Upper Critical - going high".
     */
    private static final String[] THRESHOLD_EVENTS = {"Lower Non-critical - going low",
        "Lower Non-critical - going high", "Lower Critical - going low", "Lower Critical - going high",
        "Lower Non-recoverable - going low", "Lower Non-recoverable - going high",
        "Upper Non-critical - going low", "Upper Non-critical - going high", "Upper Critical - going low",
        "Upper Critical - going high", "Upper Non-recoverable - going low",
        "Upper Non-recoverable - going high"};

    /** Generic discrete event offsets, event/reading types 02h to 0Ch. */
    private static final String[][] GENERIC_EVENTS = {
        {"Transition to Idle", "Transition to Active", "Transition to Busy"},
        {"State Deasserted", "State Asserted"},
        {"Predictive Failure deasserted", "Predictive Failure asserted"},
        {"Limit Not Exceeded", "Limit Exceeded"},
        {"Performance Met", "Performance Lags"},
        {"transition to OK", "transition to Non-Critical from OK", "transition to Critical from less severe",
            "transition to Non-recoverable from less severe", "transition to Non-Critical from more severe",
            "transition to Critical from Non-recoverable", "transition to Non-recoverable", "Monitor",
            "Informational"},
        {"Device Removed / Device Absent", "Device Inserted / Device Present"},
        {"Device Disabled", "Device Enabled"},
        {"transition to Running", "transition to In Test", "transition to Power Off", "transition to On Line",
            "transition to Off Line", "transition to Off Duty", "transition to Degraded",
            "transition to Power Save", "Install Error"},
        {"Fully Redundant", "Redundancy Lost", "Redundancy Degraded",
            "Non-redundant: Sufficient Resources from Redundant", "Non-redundant: Sufficient Resources from Insufficient",
            "Non-redundant: Insufficient Resources", "Redundancy Degraded from Fully Redundant",
            "Redundancy Degraded from Non-redundant"},
        {"D0 Power State", "D1 Power State", "D2 Power State", "D3 Power State"}};

    /** Sensor-specific event offsets (event/reading type 6Fh) of the common sensor types. */
    private static String[] sensorSpecificEvents(int sensorType) {
        // Each array is indexed by the event offset, so placeholder entries such as the "reserved"
        // ones under 23h keep later names at their right offsets (offset 8 stays "Timer
        // interrupt"). A new array is built on each call.
        switch (sensorType) {
        case 0x05: return new String[] {"General Chassis Intrusion", "Drive Bay intrusion", "I/O Card area intrusion",
            "Processor area intrusion", "LAN Leash Lost", "Unauthorized dock", "FAN area intrusion"};
        case 0x07: return new String[] {"IERR", "Thermal Trip", "FRB1/BIST failure", "FRB2/Hang in POST failure",
            "FRB3/Processor Startup/Initialization failure", "Configuration Error", "SM BIOS Uncorrectable CPU-complex Error",
            "Processor Presence detected", "Processor disabled", "Terminator Presence Detected", "Processor Automatically Throttled"};
        case 0x08: return new String[] {"Presence detected", "Power Supply Failure detected", "Predictive Failure",
            "Power Supply input lost (AC/DC)", "Power Supply input lost or out-of-range",
            "Power Supply input out-of-range, but present", "Configuration error"};
        case 0x09: return new String[] {"Power Off / Power Down", "Power Cycle", "240VA Power Down", "Interlock Power Down",
            "AC lost", "Soft Power Control Failure", "Power Unit Failure detected", "Predictive Failure"};
        case 0x0C: return new String[] {"Correctable ECC", "Uncorrectable ECC", "Parity", "Memory Scrub Failed",
            "Memory Device Disabled", "Correctable ECC logging limit reached", "Presence detected",
            "Configuration error", "Spare", "Memory Automatically Throttled", "Critical Overtemperature"};
        case 0x0D: return new String[] {"Drive Presence", "Drive Fault", "Predictive Failure", "Hot Spare",
            "Consistency Check / Parity Check in progress", "In Critical Array", "In Failed Array",
            "Rebuild/Remap in progress", "Rebuild/Remap Aborted"};
        case 0x0F: return new String[] {"System Firmware Error (POST Error)", "System Firmware Hang",
            "System Firmware Progress"};
        case 0x10: return new String[] {"Correctable Memory Error Logging Disabled", "Event Type Logging Disabled",
            "Log Area Reset/Cleared", "All Event Logging Disabled", "SEL Full", "SEL Almost Full"};
        case 0x12: return new String[] {"System Reconfigured", "OEM System Boot Event", "Undetermined system hardware failure",
            "Entry added to Auxiliary Log", "PEF Action", "Timestamp Clock Synch"};
        case 0x13: return new String[] {"Front Panel NMI / Diagnostic Interrupt", "Bus Timeout", "I/O channel check NMI",
            "Software NMI", "PCI PERR", "PCI SERR", "EISA Fail Safe Timeout", "Bus Correctable Error",
            "Bus Uncorrectable Error", "Fatal NMI", "Bus Fatal Error", "Bus Degraded"};
        case 0x14: return new String[] {"Power Button pressed", "Sleep Button pressed", "Reset Button pressed",
            "FRU latch open", "FRU service request button"};
        case 0x1D: return new String[] {"Initiated by power up", "Initiated by hard reset", "Initiated by warm reset",
            "User requested PXE boot", "Automatic boot to diagnostic", "OS / run-time software initiated hard reset",
            "OS / run-time software initiated warm reset", "System Restart"};
        case 0x1F: return new String[] {"A: boot completed", "C: boot completed", "PXE boot completed",
            "Diagnostic boot completed", "CD-ROM boot completed", "ROM boot completed", "boot completed - boot device not specified"};
        // Fourteen entries, for offsets 0 to 0Dh.
        case 0x22: return new String[] {"S0 / G0 working", "S1 sleeping", "S2 sleeping", "S3 sleeping",
            "S4 non-volatile sleep", "S5 / G2 soft-off", "S4 / S5 soft-off", "G3 Mechanical Off", "Sleeping in an S1, S2, or S3 state",
            "G1 sleeping", "S5 entered by override", "Legacy ON state", "Legacy OFF state", "Unknown"};
        case 0x23: return new String[] {"Timer expired", "Hard Reset", "Power Down", "Power Cycle", "reserved",
            "reserved", "reserved", "reserved", "Timer interrupt"};
        case 0x29: return new String[] {"battery low", "battery failed", "battery presence detected"};
        case 0x2A: return new String[] {"Session Activated", "Session Deactivated", "Invalid Username or Password",
            "Invalid password disable"};
        // With an empty array every offset fails the length check in getEventType, which then
        // describes the event by type and offset.
        default: return new String[0];
        }
    }

    /**
     * The event described from its record: direction and event/reading type (bit 7 set for a
     * deassertion), sensor type and the three event data bytes. The offset is in event data 1.
     */
    public static String getEventType(byte eventDirAndType, byte sensorType, byte eventData1, byte eventData2,
            byte eventData3, byte[] productID) {
        // Bit 7 is the direction, so it is stripped before the type is compared and read again for
        // the suffix.
        int eventType = eventDirAndType & 0x7F;
        // Only the low nibble of event data 1 is the offset; the upper bits are ignored here.
        int offset = eventData1 & 0x0F;
        String[] table = null;
        // Type 01h is threshold; 02h to 0Ch are generic, row type minus 2 (07h picks the severity
        // row); 6Fh is sensor-specific by sensor type; any other type leaves table null.
        if (eventType == 0x01)
            table = THRESHOLD_EVENTS;
        else if (eventType >= 0x02 && eventType <= 0x0C)
            table = GENERIC_EVENTS[eventType - 0x02];
        else if (eventType == 0x6F)
            table = sensorSpecificEvents(sensorType & 0xFF);
        String description;
        // eventDirAndType 81h with eventData1 52h gives type 01h, offset 2, "Lower Critical -
        // going low - Deasserted". An offset past a known table falls to the later branches: type
        // 03h with offset 5 has only two names, so it prints as type and offset.
        if (table != null && offset < table.length)
            description = table[offset];
        else if (eventType >= 0x70 && eventType <= 0x7F)
            description = "OEM event, offset " + offset;
        else
            description = "Event type " + ByteUtility.byteToHex((byte) eventType) + "h, offset " + offset;
        // The suffix follows the direction bit: set means deasserted, clear means asserted.
        return description + ((eventDirAndType & 0x80) != 0 ? " - Deasserted" : " - Asserted");
    }
}
