/*
 * Reads a blade chassis through its CMM and keeps one array per kind of module, then turns those
 * arrays into failure reports and text tables. getData takes the module counts from the chassis
 * layout and passes each kind to the generic read helper with a decoder, which builds one entity
 * per 1-based module number. Blades are handled apart, because each present blade's board model
 * picks the sensor entity that decodes its sensor record. getFailures and the format methods only
 * read the arrays that the last getData left. The query flags must be set before getData to take
 * effect.
 */
package com.velvera.ipmi.blade;

import com.velvera.ipmi.IPMICMMOEMCommand;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.SessionControllerFactory;

import java.util.ArrayList;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * The modules of a blade chassis as its chassis manager (CMM) reports them. getData logs in to
 * the CMM with a session of its own, reads the chassis layout and the records of the kinds of
 * module whose query is on (all of them unless switched off), and closes the session;
 * isLoginSuccessful tells whether it got them. The InfiniBand query also reads the 10G, QDR and
 * FDR modules of the same bays.
 */
public class BladeSystemEntity {
    public static final int BLADE_DATA_SIZE = 18;
    public static final int CMM_MODULE_DATA_SIZE = 11;
    public static final int MOTHER_BOARD_SENSORS_DATA_SIZE = 45;

    /**
     * Set true only once every enabled read has finished, and false on an IPMIException. When no
     * session can be opened, getData leaves it unchanged.
     */
    public boolean isLoginSuccessful = false;
    private final IPMIInterfaceConfig config;
    private boolean isQueryBladeEntity = true;
    private boolean isQueryBladeMiscEntity = true;
    private boolean isQueryCMMModuleEntity = true;
    private boolean isQueryMBSensorEntity = true;
    private boolean isQueryPowerSupplyEntity = true;
    private boolean isQueryGigabitSwitchEntity = true;
    private boolean isQueryInfiniBandEntity = true;
    private boolean isSupportIPMB;
    /**
     * All arrays start empty, so the getters, getFailures and the format methods work before
     * getData runs. Each array is also passed to read as the template that fixes the element type.
     */
    private BladeEntity[] blades = new BladeEntity[0];
    private CMMModuleEntity[] cmmModules = new CMMModuleEntity[0];
    private AbstractMBSensorEntity[] mbSensors = new AbstractMBSensorEntity[0];
    private PowerSupplyEntity[] powerSupplies = new PowerSupplyEntity[0];
    private GigabitSwitchEntity[] gigabitSwitchs = new GigabitSwitchEntity[0];
    private TenGSwitchEntity[] tenGSwitches = new TenGSwitchEntity[0];
    private InfiniBandEntity[] infiniBands = new InfiniBandEntity[0];
    private IBQDREntity[] ibQDRs = new IBQDREntity[0];
    private IBFDREntity[] ibFDRs = new IBFDREntity[0];

    public BladeSystemEntity(IPMIInterfaceConfig config) {
        this.config = config;
    }

    public void setEnableAllQuery(boolean enable) {
        // Both statements together set all seven query flags.
        isQueryBladeEntity = isQueryBladeMiscEntity = isQueryCMMModuleEntity = isQueryMBSensorEntity = enable;
        isQueryPowerSupplyEntity = isQueryGigabitSwitchEntity = isQueryInfiniBandEntity = enable;
    }

    public void setIsQueryBladeEntity(boolean query) {
        isQueryBladeEntity = query;
    }

    public void setIsQueryBladeMiscEntity(boolean query) {
        isQueryBladeMiscEntity = query;
    }

    public void setIsQueryCMMModuleEntity(boolean query) {
        isQueryCMMModuleEntity = query;
    }

    public void setIsQueryMBSensorEntity(boolean query) {
        isQueryMBSensorEntity = query;
    }

    public void setIsQueryPowerSupplyEntity(boolean query) {
        isQueryPowerSupplyEntity = query;
    }

    public void setIsQueryGigabitSwitchEntity(boolean query) {
        isQueryGigabitSwitchEntity = query;
    }

    public void setIsQueryInfiniBandEntity(boolean query) {
        isQueryInfiniBandEntity = query;
    }

    /**
     * A record that cannot be read leaves isLoginSuccessful false.
     */
    public void getData() {
        IPMICMMOEMCommand cmm = new IPMICMMOEMCommand(null);
        ISessionController sessionController = SessionControllerFactory.createSessionController(config, cmm);
        // Without a session nothing is read, and every array keeps its previous contents.
        if (sessionController == null)
            return;
        try {
            // From the layout, bytes 0 to 3 give the counts of blades, CMMs, power supplies and
            // gigabit switches, byte 4 the count of InfiniBand bays, and bit 0 of byte 5 whether
            // IPMB is supported.
            byte[] layout = cmm.getChassisLayout();
            isSupportIPMB = (layout[5] & 0x01) != 0;
            // Blade records are read when either the blade or the sensor query is on, since the
            // sensor decoder is chosen from each blade's board model.
            if (isQueryBladeEntity || isQueryMBSensorEntity)
                readBlades(cmm, layout[0]);
            if (isQueryCMMModuleEntity)
                cmmModules = read(cmm, IPMICMMOEMCommand.MODULE_CMM, layout[1], (i, raw) -> {
                    CMMModuleEntity module = new CMMModuleEntity();
                    module.setModuleIndex(i);
                    module.fromRaw(raw);
                    // The session is with the master CMM, so that is the one managed.
                    module.setConnected(module.getPresent() != 0 && module.getMasterSlave() == 0);
                    return module;
                }, cmmModules);
            if (isQueryPowerSupplyEntity)
                powerSupplies = read(cmm, IPMICMMOEMCommand.MODULE_POWER_SUPPLY, layout[2], PowerSupplyEntity::new, powerSupplies);
            if (isQueryGigabitSwitchEntity)
                gigabitSwitchs = read(cmm, IPMICMMOEMCommand.MODULE_GIGABIT_SWITCH, layout[3], GigabitSwitchEntity::new, gigabitSwitchs);
            if (isQueryInfiniBandEntity) {
                // All four reads use the same bay count from layout[4], because the 10G, QDR and
                // FDR modules sit in the InfiniBand bays.
                infiniBands = read(cmm, IPMICMMOEMCommand.MODULE_INFINIBAND, layout[4], InfiniBandEntity::new, infiniBands);
                tenGSwitches = read(cmm, IPMICMMOEMCommand.MODULE_10G_SWITCH, layout[4], TenGSwitchEntity::new, tenGSwitches);
                ibQDRs = read(cmm, IPMICMMOEMCommand.MODULE_IB_QDR, layout[4], IBQDREntity::new, ibQDRs);
                ibFDRs = read(cmm, IPMICMMOEMCommand.MODULE_IB_FDR, layout[4], IBFDREntity::new, ibFDRs);
            }
            // Reached only if no read threw. An IPMIException from any record stops the later
            // reads, and some arrays are then left from earlier calls.
            isLoginSuccessful = true;
        } catch (IPMIException ex) {
            isLoginSuccessful = false;
        } finally {
            // The session is closed on every path, including exceptions other than IPMIException,
            // which still propagate.
            sessionController.closeSession();
        }
    }

    /**
     * Record numbers run from 1 to count, so a count of 3 requests records 1, 2 and 3. A count of
     * zero or less yields no modules. List.toArray reuses the template array when it has room for
     * every module; otherwise it allocates an array of the exact size.
     */
    private static <T> T[] read(IPMICMMOEMCommand cmm, int type, int count, BiFunction<Integer, byte[], T> decoder, T[] empty)
            throws IPMIException {
        ArrayList<T> modules = new ArrayList<T>();
        for (int i = 1; i <= count; i++)
            modules.add(decoder.apply(i, cmm.getModuleRecord(type, i)));
        return modules.toArray(empty);
    }

    /**
     * The blades, with their misc records and the sensors of their boards where those queries
     * are on; an empty slot keeps sensors with flag 0.
     */
    private void readBlades(IPMICMMOEMCommand cmm, int count) throws IPMIException {
        blades = read(cmm, IPMICMMOEMCommand.MODULE_BLADE, count, (i, raw) -> {
            BladeEntity blade = new BladeEntity();
            blade.setModuleIndex(i);
            blade.fromRaw(raw);
            return blade;
        }, blades);
        // When the sensor query is on, the sensors array is as long as the blade count and index i
        // matches blades[i]. getFailures relies on this to pair each sensor entity with its blade.
        mbSensors = new AbstractMBSensorEntity[isQueryMBSensorEntity ? count : 0];
        for (int i = 0; i < count; i++) {
            // Absent blades are not asked for misc or sensor records. Slot i is module number i +
            // 1 at the CMM.
            if (blades[i].getPresent() == 0)
                continue;
            if (isQueryBladeMiscEntity)
                blades[i].getMiscEntity().fromRaw(cmm.getModuleRecord(IPMICMMOEMCommand.MODULE_BLADE_MISC, i + 1));
            if (isQueryMBSensorEntity) {
                // The entity must exist before fromRaw, since its class decides how the sensor
                // record is laid out.
                mbSensors[i] = sensorEntity(blades[i].getMBModel());
                mbSensors[i].fromRaw(cmm.getModuleRecord(IPMICMMOEMCommand.MODULE_MB_SENSORS, i + 1));
            }
        }
        // Empty slots get a default entity, so no element is left null for getFailures. Every slot
        // is also numbered i + 1.
        for (int i = 0; i < mbSensors.length; i++) {
            if (mbSensors[i] == null)
                mbSensors[i] = new MB_B7DBE_SensorEntity();
            mbSensors[i].setModuleIndex(i + 1);
        }
    }

    /**
     * Any model not listed falls back to the same entity class used for empty slots.
     */
    private static AbstractMBSensorEntity sensorEntity(byte mbModel) {
        switch (mbModel) {
            case BladeEntity.MB_B7DCL:
                return new MB_B7DCL_SensorEntity();
            case BladeEntity.MB_B8DT6E:
                return new MB_B8DT6E_SensorEntity();
            case BladeEntity.MB_B8DT6_ACER:
                return new MB_B8DT6_ACER_SensorEntity();
            case BladeEntity.MB_B9DR6:
                return new MB_B9DR6_SensorEntity();
            case BladeEntity.MB_B9DRT:
                return new MB_B9DRT_SensorEntity();
            case BladeEntity.MB_B9DRG:
                return new MB_B9DRG_SensorEntity();
            case BladeEntity.MB_B9DRGX:
                return new MB_B9DRGX_SensorEntity();
            default:
                return new MB_B7DBE_SensorEntity();
        }
    }

    public boolean isIsSupportIPMB() {
        return isSupportIPMB;
    }

    public BladeEntity[] getBlades() {
        return blades;
    }

    public CMMModuleEntity[] getCmmModules() {
        return cmmModules;
    }

    public AbstractMBSensorEntity[] getMbSensors() {
        return mbSensors;
    }

    public PowerSupplyEntity[] getPowerSupplies() {
        return powerSupplies;
    }

    public GigabitSwitchEntity[] getGigabitSwitchs() {
        return gigabitSwitchs;
    }

    public TenGSwitchEntity[] getTenGSwitches() {
        return tenGSwitches;
    }

    public InfiniBandEntity[] getInfiniBands() {
        return infiniBands;
    }

    public IBQDREntity[] getIBQDRs() {
        return ibQDRs;
    }

    public IBFDREntity[] getIBFDRs() {
        return ibFDRs;
    }

    /**
     * FailureEntity objects: the blade sensors out of range, the power supplies and CMMs whose
     * status is not OK.
     */
    public ArrayList getFailures() {
        ArrayList failures = new ArrayList();
        // Every sensor entity reports against the blade at the same index and its 1-based slot
        // number. When the sensor query was off, this array is empty and the loop does nothing.
        for (int i = 0; i < mbSensors.length; i++)
            failures.addAll(mbSensors[i].generateFailureReport(blades[i], i + 1));
        for (int i = 0; i < powerSupplies.length; i++)
            if (powerSupplies[i].getPresent() != 0 && powerSupplies[i].getStatus() != 0)
                failures.add(failure("Power Supply " + (i + 1)));
        for (int i = 0; i < cmmModules.length; i++)
            if (cmmModules[i].getPresent() != 0 && cmmModules[i].getStatus() != 0)
                failures.add(failure("CMM " + (i + 1)));
        return failures;
    }

    private static FailureEntity failure(String source) {
        FailureEntity failure = new FailureEntity();
        failure.setLevel(FailureEntity.ERROR);
        failure.setSource(source);
        failure.setFailureItem("Status");
        failure.setFailureDetail("Fail");
        // The failure is stamped with the time at which getFailures built it.
        failure.setCurrentDataTime();
        return failure;
    }

    /**
     * The header of the first module, then the row of each module that the row function gives.
     */
    private static <T> String table(T[] modules, Function<T, String> header, Function<T, String> row) {
        // An empty array gives an empty string, with no header. A row function may return an empty
        // string, which leaves the header with no rows beneath it.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < modules.length; i++)
            sb.append(i == 0 ? header.apply(modules[i]) : "").append(row.apply(modules[i]));
        return sb.toString();
    }

    public String toBladeFormatedString() {
        return table(blades, BladeEntity::toFormatedHeader, BladeEntity::toFormatedString);
    }

    public String toCMMFormatedString() {
        return table(cmmModules, CMMModuleEntity::toFormatedHeader, CMMModuleEntity::toFormatedString);
    }

    public String toPowerSupplyFormatedString() {
        return table(powerSupplies, PowerSupplyEntity::toFormatedHeader, PowerSupplyEntity::toFormatedString);
    }

    public String toGigabitSwitchFormatedString() {
        return table(gigabitSwitchs, GigabitSwitchEntity::toFormatedHeader, GigabitSwitchEntity::toFormatedString);
    }

    public String to10gSwitchString() {
        // This and the pass-thru table read the same array and are split only by the row filter,
        // so each prints its header whenever any 10G module was read.
        return table(tenGSwitches, TenGSwitchEntity::toFormatedHeader, t -> t.is10GSwitch() ? t.toFormatedString() : "");
    }

    public String to10gPassThruFormatedString() {
        return table(tenGSwitches, TenGSwitchEntity::toFormatedHeader, t -> t.is10GPassThru() ? t.toFormatedString() : "");
    }

    public String toInfiniBandFormatedString() {
        return table(infiniBands, InfiniBandEntity::toFormatedHeader, InfiniBandEntity::toFormatedString);
    }

    public String toIBQDRFormatedString() {
        return table(ibQDRs, IBQDREntity::toFormatedHeader, IBQDREntity::toFormatedString);
    }

    public String toIBFDRFormatedString() {
        return table(ibFDRs, IBFDREntity::toFormatedHeader, IBFDREntity::toFormatedString);
    }

    /**
     * Every table, one after the other.
     */
    public String toFormatedString() {
        // Joins six of the tables. The 10G pass-thru, QDR and FDR tables come only from their own
        // methods.
        return toBladeFormatedString() + "\n" + toCMMFormatedString() + "\n" + toPowerSupplyFormatedString() + "\n"
                + toGigabitSwitchFormatedString() + "\n" + to10gSwitchString() + "\n" + toInfiniBandFormatedString();
    }
}
