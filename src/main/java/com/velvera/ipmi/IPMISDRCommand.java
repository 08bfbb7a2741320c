package com.velvera.ipmi;

import com.velvera.ipmi.loc.TagLocSDR;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * SDR repository commands (netFn 0Ah) and the sensor readings (netFn 04h) of their records.
 */
public class IPMISDRCommand extends IPMICommand {

    public IPMISDRCommand(IPMIInterface ipmiInterface) {
        super(ipmiInterface);
    }

    /**
     * The first tag-location record of the repository, or null when there is none.
     */
    public TagLocSDR getTagLocSDR() throws IPMIException {
        // Record ID 0000h asks for the first record. A next ID of FFFFh marks the last one.
        int recordID = 0;
        while (recordID != 0xFFFF) {
            // Get SDR with reservation 0000h, the record ID LS byte first, offset 0 and FFh bytes,
            // which reads the whole record.
            IPMIMessage resMessage = request(0x23, new byte[] {0, 0, (byte) recordID, (byte) (recordID >> 8), 0, (byte) 0xFF});
            // CBh means the record is not present, as in an empty repository. That gives null, not
            // an exception.
            if (resMessage.completionCode == (byte) 0xCB)
                return null;
            if (resMessage.completionCode != 0)
                throw ccode2Exception(resMessage);
            byte[] raw = resMessage.data;
            // raw starts with the two-byte next record ID. The length test keeps short answers out
            // of the type check.
            if (raw.length > 10 && TagLocSDR.isTagLocSDR(raw)) {
                TagLocSDR tagLocSDR = new TagLocSDR();
                tagLocSDR.fromSDRRaw(raw);
                return tagLocSDR;
            }
            // The next record ID is in answer bytes 0 and 1, LS byte first.
            recordID = (raw[0] & 0xFF) | (raw[1] & 0xFF) << 8;
        }
        return null;
    }

    /**
     * Add SDR: the repository gives the record its ID.
     */
    public void addSDR(byte[] record) throws IPMIException {
        check(request(0x24, record));
    }

    /**
     * Delete SDR of the record ID (two bytes, LS byte first) under a new reservation.
     */
    public void deleteSDRRecord(byte[] recordID) throws IPMIException {
        // The reservation is taken just before the delete. Its first two bytes are the reservation
        // ID.
        byte[] reservation = check(request(0x22, new byte[0])).data;
        check(request(0x26, new byte[] {reservation[0], reservation[1], recordID[0], recordID[1]}));
    }

    /**
     * Get SDR Repository Info, or null when it fails.
     */
    public SDRInfo getSDRRepositoryInfoModal() {
        // 28h is netFn 0Ah shifted past the LUN bits. 20h is Get SDR Repository Info.
        IPMIMessage resMessage = send((byte) 0x28, 0x20, new byte[0]);
        return resMessage == null || resMessage.completionCode != 0 ? null : new SDRInfo(resMessage.data);
    }

    /**
     * Reserve SDR Repository: the reservation ID (LS byte first), or null when it fails.
     */
    public byte[] getSDRReservationID() {
        IPMIMessage resMessage = send((byte) 0x28, 0x22, new byte[0]);
        return resMessage == null || resMessage.completionCode != 0 ? null : resMessage.data;
    }

    /**
     * The caller supplies the reservation. The answer is returned unchecked and may be null.
     */
    public IPMIMessage deleteSDRCommand(byte[] reservationID, byte[] recordID) {
        return send((byte) 0x28, 0x26, new byte[] {reservationID[0], reservationID[1], recordID[0], recordID[1]});
    }

    /**
     * The sensor records among the first recordCount records, as getSDRsEx, or those read before
     * a failure.
     */
    public ArrayList<SDRRecord> getSDRs(int recordCount) {
        ArrayList<SDRRecord> list = new ArrayList<SDRRecord>();
        try {
            readSDRs(recordCount, list);
        } catch (IPMIException ex) {
            MessageCenter.getInstance().put(this, ex.getMessage());
        }
        return list;
    }

    /**
     * The full and compact sensor records among the first recordCount records of the repository;
     * they also fill SDRRecord's maps by sensor number.
     */
    public ArrayList<SDRRecord> getSDRsEx(int recordCount) throws IPMIException {
        ArrayList<SDRRecord> list = new ArrayList<SDRRecord>();
        readSDRs(recordCount, list);
        return list;
    }

    private void readSDRs(int recordCount, ArrayList<SDRRecord> list) throws IPMIException {
        // The maps are static and shared, so each read replaces the previous contents. A failure
        // partway leaves only the records read so far.
        SDRRecord.sensorNumberToSDRRecord.clear();
        SDRRecord.sensorNumberToSensorName.clear();
        int recordID = 0;
        // recordCount limits the records requested, not the sensor records kept.
        for (int i = 0; i < recordCount && recordID != 0xFFFF; i++) {
            byte[] raw = check(request(0x23, new byte[] {0, 0, (byte) recordID, (byte) (recordID >> 8), 0, (byte) 0xFF})).data;
            recordID = (raw[0] & 0xFF) | (raw[1] & 0xFF) << 8;
            // Byte 5 is the record type, after the next ID (2), record ID (2) and SDR version (1).
            // 01h is full and 02h is compact.
            if (raw[5] != 0x01 && raw[5] != 0x02)
                continue;
            // Drops the next ID, so the record starts at its own header.
            SDRRecord record = new SDRRecord(Arrays.copyOfRange(raw, 2, raw.length));
            list.add(record);
            // The key is the unsigned decimal number, so A0h becomes "160". A later record with
            // the same number replaces the earlier one.
            String number = "" + (record.getSensorNumber() & 0xFF);
            SDRRecord.sensorNumberToSDRRecord.put(number, record);
            SDRRecord.sensorNumberToSensorName.put(number, record.getSensorName());
        }
    }

    /**
     * Get Sensor Reading: the raw reading, or -1 when the command fails or the reading is
     * unavailable.
     */
    public byte getSensorReading(byte sensorNumber) {
        byte[] values = getFullSensorValue(sensorNumber);
        // Bit 5 of the second byte marks the reading as unavailable.
        return values == null || (values[1] & 0x20) != 0 ? -1 : values[0];
    }

    /**
     * Get Sensor Reading: the answer's data (reading, flags, state bytes), or null when it fails.
     */
    public byte[] getFullSensorValue(byte sensorNumber) {
        // 10h is netFn 04h. 2Dh is Get Sensor Reading.
        IPMIMessage resMessage = send((byte) 0x10, 0x2D, new byte[] {sensorNumber});
        return resMessage == null || resMessage.completionCode != 0 ? null : resMessage.data;
    }

    /**
     * The Node Manager OEM record (type C0h) of the repository, or null when there is none.
     */
    public SDRRecordC0h_NMOEMSDR getNMSDR() throws IPMIException {
        int recordID = 0;
        while (recordID != 0xFFFF) {
            IPMIMessage resMessage = request(0x23, new byte[] {0, 0, (byte) recordID, (byte) (recordID >> 8), 0, (byte) 0xFF});
            if (resMessage.completionCode == (byte) 0xCB)
                return null;
            byte[] raw = check(resMessage).data;
            // Every record is parsed as C0h, and isNMOEMSDR decides whether it is one.
            SDRRecordC0h_NMOEMSDR record = new SDRRecordC0h_NMOEMSDR(Arrays.copyOfRange(raw, 2, raw.length));
            if (record.isNMOEMSDR())
                return record;
            recordID = (raw[0] & 0xFF) | (raw[1] & 0xFF) << 8;
        }
        return null;
    }

    private IPMIMessage send(byte netFn, int cmd, byte[] data) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        ipmiMessage.setCommandAndData(netFn, (byte) cmd, data);
        return ipmiInterface.send(ipmiMessage);
    }

    /**
     * Throws only when there is no answer. The completion code is left to check.
     */
    private IPMIMessage request(int cmd, byte[] data) throws IPMIException {
        IPMIMessage resMessage = send((byte) 0x28, cmd, data);
        if (resMessage == null)
            throw new IPMIException(resMessage, "Call SDR command " + ByteUtility.byteToHex((byte) cmd) + "h failed");
        return resMessage;
    }

    /**
     * Returns the same message, so check(request(...)).data can chain.
     */
    private IPMIMessage check(IPMIMessage resMessage) throws IPMIException {
        if (resMessage.completionCode != 0)
            throw ccode2Exception(resMessage);
        return resMessage;
    }
}
