/*
 * Reads the sensor data records for the configured IP, queries each relevant sensor's live value
 * and prints the results as a status table. runCommand fetches the SDR list once per IP and caches
 * it in ipToSDRs. It then sorts each record by sensor type into a threshold row (reading plus
 * limits, judged by checkSensorValue), a discrete row (raw bytes, judged by byte 2) or a
 * drive-slot row (bit flags turned into text). Rows go through addRaw or addRawValueOnly into
 * formatedString, which runCommand recreates on each run and prints at the end. Status 0 marks a
 * finished run and 149 an SDR retrieval failure.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.SDRInfo;
import com.velvera.ipmi.SDRRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class IPMISensorCommand extends SuperBladeCommand {

    /**
     * Row status codes shared by checkSensorValue, addRaw and addRawValueOnly; they print as "OK",
     * "Fail" and a blank status column.
     */
    public static final int READING_SAFE = 0;
    public static final int READING_UNSAFE = 1;
    public static final int READING_UNKNOWN = 2;
    /**
     * Output buffer for the current run; runCommand replaces it before writing the header, so the
     * add methods must not be called before that point.
     */
    StringBuffer formatedString;
    /**
     * Threshold row layout: status left-aligned in 6 characters, name in 24, then reading, low and
     * high right-aligned in 12, 9 and 10; a longer value widens its column instead of being cut.
     */
    String formatTemplate = "  %-6s | %-24s | %12s | %9s | %10s |\n";
    /**
     * Drive-slot row layout, with only a status, a name and a left-aligned reading text.
     */
    String formatTemplateValueOnly = "  %-6s | %-24s | %-25s \n";
    /**
     * Cache of SDR lists keyed by the config IP string; this class only adds entries, so a later
     * run for the same IP on the same instance reuses the first list without fetching it again.
     */
    HashMap ipToSDRs = new HashMap();

    public void runCommand() throws Exception {
        IPMISDRCommand ipmiSDRCommand = null;
        //ASSUME ipmiCMMOEMCommand is initialized already.
        ipmiSDRCommand = new IPMISDRCommand(ipmiCMMOEMCommand.getIPMIInterface());
        ArrayList sdrList = null;

        SDRInfo sdrInfo = null;
        boolean hasSensorData = false;

        MOut.G(this).println("Getting SDR data ...");
        // Only an IP missing from the cache triggers the repository query; a cached list skips
        // both remote calls below.
        if (ipToSDRs.get(config.getIp()) == null) {
            sdrInfo = ipmiSDRCommand.getSDRRepositoryInfoModal();

            // A null repository info ends the run with status 149 and leaves the cache untouched,
            // so the next run tries again.
            if (sdrInfo == null) {
                MOut.G(this).println("Get SDR Repository error");
                statusCode = 149;
                return;
            }

            try {
                // The record count from the repository info tells getSDRsEx how many records to
                // fetch; any exception here also gives 149, and nothing is cached.
                sdrList = ipmiSDRCommand.getSDRsEx(sdrInfo.getRecordCount());
            } catch (Exception e) {
                MOut.G(this).println("Get SDR failed:" + e.getMessage());
                statusCode = 149;
                return;
            }

            ipToSDRs.put(config.getIp(), sdrList);
        } else {
            sdrList = (ArrayList) ipToSDRs.get(config.getIp());
        }

        // A fresh buffer on each run keeps rows from earlier runs out of this table; the header
        // and separator use the data-row template so the columns line up.
        formatedString = new StringBuffer();
        formatedString.append(String.format(formatTemplate, "Status", "(#)Sensor", "Reading", "Low Limit", "High Limit"));
        formatedString.append(String.format(formatTemplate, "------", "---------", "-------", "---------", "----------"));

        MOut.G(this).println("Getting sensors ...");
        Iterator iter = sdrList.iterator();
        while (iter.hasNext()) {
            SDRRecord item = (SDRRecord) iter.next();
            // Types 1, 2 and 4 are formatted below as temperature, voltage and fan speed with
            // limits; 0xC0 is a level sensor shown as Low, Medium, High or Overheat.
            if (item.getSensorType() == 1 || item.getSensorType() == 2
                    || item.getSensorType() == 4 || item.getSensorType() == (byte) 0xc0) {
                byte value = 0;
                // The single-byte reading is fetched for every threshold type, including 0xC0,
                // where it is then replaced from the full value; -1 is treated below as no
                // reading.
                value = ipmiSDRCommand.getSensorReading(item.getSensorNumber());
                String reading = "";
                String hi = "";
                String low = "";
                switch (item.getSensorType()) {
                    case (byte) 0xC0:
                        byte[] values = ipmiSDRCommand.getFullSensorValue(item.getSensorNumber());
                        reading = "N/A";
                        // A null full value skips the record entirely, so no row is printed for
                        // it.
                        if (values == null) {
                            continue;
                        }

                        if (((values[1] & 0x20)) > 0) {
                            value = (byte) 0x7;
                        }

                        if (values != null) {
                            // Byte 2 of the full value picks the level text and also becomes the
                            // value passed to checkSensorValue, so the status follows the same
                            // byte; for example, 0x04 prints "Overheat" with status Fail.
                            value = values[2];

                            switch (value) {

                                case 0x00:
                                    reading = "Low";
                                    break;
                                case 0x01:
                                    reading = "Medium";
                                    break;
                                case 0x02:
                                    reading = "High";
                                    break;
                                case 0x04:
                                    reading = "Overheat";
                                    break;
                                default:
                                    reading = "N/A";
                            }
                        }

                        break;
                    case 0x01:
                        // Raw -1 means no reading; otherwise the byte is masked to 0..255 before
                        // conversion, so a byte of -56 is converted as 200.
                        if (value == -1) {
                            reading = "N/A";
                        } else {
                            reading = showCandF((int) item.calSensorReading(value & 0xFF));
                        }
                        // Limits are cast to int before formatting, which drops any fraction, and
                        // a limit of 0 prints as N/A through showCandF.
                        hi = showCandF((int) item.getHiLimit());
                        low = showCandF((int) item.getLowLimit());
                        break;
                    case 0x02:
                        // Unlike temperature, a raw 0 also counts as no reading for voltage and
                        // fan rows.
                        if (value == -1 || value == 0) {
                            reading = "N/A";
                        } else {
                            reading = (item.doubleToString(item.calSensorReading(value & 0xFF))) + " V";
                        }
                        hi = (item.doubleToString(item.getHiLimit())) + " V";
                        low = (item.doubleToString(item.getLowLimit())) + " V";
                        break;
                    case 0x04:
                        if (value == -1 || value == 0) {
                            reading = "N/A";
                        } else {
                            reading = "" + (int) item.calSensorReading(value & 0xFF) + " RPM";
                        }
                        hi = "" + (int) item.getHiLimit() + " RPM";
                        low = "" + (int) item.getLowLimit() + " RPM";
                        break;
                }
                // The status comes from the raw byte, not the formatted text, so a row with raw 0
                // or -1 gets the blank unknown status.
                addRaw(checkSensorValue(value, item), getSensornameAndNumber(item),
                        reading,
                        low,
                        hi);
                hasSensorData = true;

            } else if (item.getSensorType() == 5
                    || item.getSensorType() == 8
                    || item.getSensorType() == 21
                    || item.getSensorType() == 7) {

                byte[] value = ipmiSDRCommand.getFullSensorValue(item.getSensorNumber());
                if (value != null) {
                    int status = 0;
                    // Discrete types 5, 7, 8 and 21 are judged only by byte 2: 0 is OK and
                    // anything else is Fail, before the type 8 overrides below apply.
                    if (value[2] == 0) {
                        //OK
                        status = 0;
                    } else {
                        //Fail
                        status = 1;

                    }

                    // For type 8, a byte of 1 is also OK, so type 8 reads OK on 0 or 1.
                    if (item.getSensorType() == 8) {
                        //Hard-Disk
                        if (value[2] == 1) {
                            //ok
                            status = 0;
                        }
                    }

                    // On boards whose GUID passes isOSAGUID, type 8 is remapped completely: 2 is
                    // OK, 0 is Fail and anything else is unknown, overriding both checks above; a
                    // byte of 1 is OK elsewhere but unknown here.
                    if (item.getSensorType() == 8) {
                        //Hard-Disk on OSA boards uses a different state mapping
                        byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
                        if (guid != null && IPMIMessagingCommand.isOSAGUID(guid)) {

                            if (value[2] == 2) {
                                status = 0;
                            } else if (value[2] == 0) {
                                status = 1;
                            } else {
                                status = 2;
                            }
                        }
                    }

                    // The reading column shows the full value bytes as hex, and these types have
                    // no limits.
                    addRaw(status, getSensornameAndNumber(item), ByteUtility.bytesToHex(value), "N/A", "N/A");
                } else {
                    // A null full value still prints a row, with unknown status and N/A in every
                    // column.
                    addRaw(2, getSensornameAndNumber(item), "N/A", "N/A", "N/A");
                }
                hasSensorData = true;
            } else if (item.getSensorType() == 0x0d) {
                // Drive-slot sensors use bit flags in bytes 2 and 3; status starts as Fail, and
                // only presence and a consistency check set it to OK.
                byte[] value = ipmiSDRCommand.getFullSensorValue(item.getSensorNumber());
                int status = READING_UNSAFE;
                String reading = "";
                // At least four bytes are needed because byte 3 is read; a shorter or null value
                // prints "No reading" with unknown status.
                if (value != null && value.length >= 4) {
                    // Bits of byte 2 are tested from lowest to highest, and the first set bit
                    // decides the text, so 0x03 reads "Drive Presence" with OK even though the
                    // fault bit is set.
                    if ((byte) (value[2] & 0x01) == 0x01) {
                        //1 = Presence detected
                        reading = "Drive Presence";
                        status = READING_SAFE;
                    } else if ((byte) (value[2] & 0x02) == 0x02) {
                        //1 = Drive Fault
                        reading = "Drive Fault";
                    } else if ((byte) (value[2] & 0x04) == 0x04) {
                        //1 = Predictive Failure
                        reading = "Predictive Failure";
                    } else if ((byte) (value[2] & 0x08) == 0x08) {
                        //1 = Hot Spare
                        reading = "Hot Spare";
                    } else if ((byte) (value[2] & 0x10) == 0x10) {
                        //1 = consistency check / Parity Check in progress
                        reading = "Consistency Check/Parity Check in progress";
                        status = READING_SAFE;
                    } else if ((byte) (value[2] & 0x20) == 0x20) {
                        //In critical array
                        reading = "In Critical Array";
                    } else if ((byte) (value[2] & 0x40) == 0x40) {
                        //In failed array
                        reading = "In Failed Array";
                    } else if ((byte) (value[2] & 0x80) == (byte) 0x80) {
                        //R/R in progress
                        reading = "Rebuild/Remap in progress";
                    } else if ((byte) (value[3] & 0x01) == 0x01) {
                        //R/R Aborted (was not completed normally)
                        reading = "Rebuild/Remap Aborted (was not completed normally)";
                    } else if (value[2] == 0x00 && value[3] == 0x00) {
                        //NOT present
                        reading = "Not Present";
                        // Byte 3 is consulted only when byte 2 has no bits set; a pair of zero
                        // bytes counts as an empty slot and prints a blank status rather than
                        // Fail.
                        status = READING_UNKNOWN;
                    } else {
                        // Reached only when byte 2 is 0 and byte 3 is non-zero without bit 0 set;
                        // the status stays Fail.
                        reading = "Unknown";
                    }
                } else {
                    status = READING_UNKNOWN;
                    reading = "No reading";
                }

                // These rows use the value-only template because there are no limits to show.
                addRawValueOnly(status, getSensornameAndNumber(item), reading);
            }
        }

        // hasSensorData is set only by threshold and discrete rows.
        if (!hasSensorData) {
            MOut.G(this).println("no sensor data");
        } else {
            MOut.G(this).println(formatedString.toString());
        }
        // Status 0 is set whether or not any row was printed.
        statusCode = 0;
    }

    /**
     * Builds the name column as the record ID in parentheses followed by the sensor name, e.g.
     * "(12) " plus the name.
     */
    private String getSensornameAndNumber(SDRRecord item) {
        String sensorNameAndNumber = "(" + item.getRecordID() + ") " + item.getSensorName();
        return sensorNameAndNumber;
    }

    /**
     * Maps a raw byte to a row status. For 0xC0 the level byte is checked directly: 0, 1 and 2 are
     * OK, 4 is Fail and anything else is unknown. For other types, 0 and -1 mean no reading;
     * otherwise the masked byte is converted and must lie strictly between the low and high
     * limits. For example, a converted 45 with limits 5 and 90 is OK, while exactly 90 is Fail.
     */
    public int checkSensorValue(byte reading, SDRRecord item) {
        if (item.getSensorType() == (byte) 0xC0) {
            if (reading == 0 || reading == 1 || reading == 2) {
                return READING_SAFE;
            } else if (reading == 4) {
                return READING_UNSAFE;
            } else {
                return READING_UNKNOWN;
            }
        }
        if (reading == 0) {
            return READING_UNKNOWN;
        }
        if (reading == -1) {
            return READING_UNKNOWN;
        }

        double value = item.calSensorReading(reading & 0xff);
        double hi = item.getHiLimit();
        double low = item.getLowLimit();

        if (value < hi && value > low) {
            return READING_SAFE;
        } else {
            return READING_UNSAFE;
        }
    }

    /**
     * Turns the status code into text and appends one table row; codes outside 0 to 2 print
     * "Unknown". formatedString must already exist, which runCommand ensures before adding rows.
     */
    protected void addRaw(int checkedResult, String name, String value, final String low, final String high) {
        String result = null;
        switch (checkedResult) {
            case READING_SAFE:
                result = "OK";
                break;
            case READING_UNSAFE:
                result = "Fail";
                break;
            case READING_UNKNOWN:
                result = "";
                break;
            default:
                result = "Unknown";
                break;
        }

        formatedString.append(String.format(formatTemplate, result, name, value, low, high));
    }

    /**
     * Same status mapping as addRaw, but writes the three-column value-only layout.
     */
    protected void addRawValueOnly(int checkedResult, String name, String value) {
        String result = null;
        switch (checkedResult) {
            case READING_SAFE:
                result = "OK";
                break;
            case READING_UNSAFE:
                result = "Fail";
                break;
            case READING_UNKNOWN:
                result = "";
                break;
            default:
                result = "Unknown";
                break;
        }

        formatedString.append(String.format(formatTemplateValueOnly, result, name, value));
    }

    /**
     * Formats a Celsius integer with its rounded Fahrenheit value: 45 gives 1.8*45+32 = 113,
     * printed "45C/113F", and -10 gives "-10C/14F". Zero returns "N/A", so a real 0 C reading
     * looks like no reading.
     */
    protected String showCandF(int c) {
        if (c == 0) {
            return "N/A";
        }

        long f = Math.round((((1.8d * c) + 32)));

        return "" + c + "C/" + f + "F";
    }

    private void faridaWorkAround() {
    }
}
