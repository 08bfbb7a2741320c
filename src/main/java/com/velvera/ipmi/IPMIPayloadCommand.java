/*
 * Builds IPMI payload-management requests, sends them through the interface held by the
 * IPMICommand base class, and reads the replies. Four low-level methods each pack a small data
 * array, stamp it with a fixed pair of codes through setCommandAndData, send it, and return the
 * reply as is, which may be null. The SOL helpers call those methods with fixed channel, payload
 * and instance numbers, reduce the completion code to a boolean, and post a readable reason to
 * MessageCenter on failure. The static entry points show the required order: configure, start a
 * session, attach the returned interface, issue commands, then close the session.
 */
package com.velvera.ipmi;

public class IPMIPayloadCommand extends IPMICommand {

    /**
     * A null interface is accepted here; the static entry points pass null and attach the
     * interface through setIPMIInterface after login, so no command may be sent before that.
     */
    public IPMIPayloadCommand(IPMIInterface ipmiInterface) {
        super(ipmiInterface);
    }

    /**
     * Sends the Activate Payload command.
     *
     * @param payloadType     Aligned as specified in [IPMI2.0]
     * @param payloadInstance instance of the given payload type to activate
     * @param parameter       four auxiliary request data bytes
     * @return the response message
     */
    public IPMIMessage activatePayloadCommand(byte payloadType, byte payloadInstance, byte[] parameter) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        // The layout is two header bytes followed by four auxiliary bytes, six in total.
        byte[] data = new byte[6];
        data[0] = payloadType;
        data[1] = payloadInstance;
        // Only the first four bytes of parameter are copied and any extra are ignored; a shorter
        // array throws ArrayIndexOutOfBoundsException and a null one throws NullPointerException
        // before anything is sent.
        System.arraycopy(parameter, 0, data, 2, 4);

        // All four request methods pass the same first code; only the second code differs between
        // them, and it is what separates activate, deactivate, set access and get access.
        ipmiMessage
                .setCommandAndData((byte) 0x18, (byte) 0x48, data);
        // The reply is returned unchecked, so a caller must handle null and a non-zero
        // completionCode itself, as the SOL helpers below do.
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);

        return resMessage;
    }

    /**
     * Sends the Deactivate Payload command.
     *
     * @param payloadType     Aligned as specified in [IPMI2.0]
     * @param payloadInstance instance of the given payload type to deactivate
     * @param parameter       four auxiliary request data bytes
     * @return the response message
     */
    public IPMIMessage deactivatePayloadCommand(byte payloadType, byte payloadInstance, byte[] parameter) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[6];
        data[0] = payloadType;
        data[1] = payloadInstance;
        // Deactivation uses the same six-byte layout as activation, so a caller can pass the same
        // four auxiliary bytes.
        System.arraycopy(parameter, 0, data, 2, 4);

        ipmiMessage
                .setCommandAndData((byte) 0x18, (byte) 0x49, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);

        return resMessage;
    }

    /**
     * @param channel                  Unique number for the channel over which payloads can be sent and
     *                                 received, as typically reported via Get Channel Info Command
     *                                 [see IPMI2.0].
     * @param operationAndUserID       bit0~bit5 : User ID, bit6~bit7 : operation
     * @param standardPayloadEnable1   IPMI Versions: 2.0
     * @param standardPayloadEnable2   IPMI Versions: 2.0
     * @param OEMPayloadEnable1        IPMI Versions: 2.0
     * @param OEMPayloadEnable2        IPMI Versions: 2.0
     * @return the response message
     * Used to enable and disable specific payloads for a given user for this specific
     * channel.
     */
    public IPMIMessage setUserPayloadAccessCommand(byte channel,
                                                   byte operationAndUserID,
                                                   byte standardPayloadEnable1,
                                                   byte standardPayloadEnable2,
                                                   byte OEMPayloadEnable1,
                                                   byte OEMPayloadEnable2) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        // The six arguments map one to one onto the six data bytes in the order they are declared.
        byte[] data = new byte[6];
        data[0] = channel;
        data[1] = operationAndUserID;
        data[2] = standardPayloadEnable1;
        data[3] = standardPayloadEnable2;
        data[4] = OEMPayloadEnable1;
        data[5] = OEMPayloadEnable2;

        ipmiMessage
                .setCommandAndData((byte) 0x18, (byte) 0x4C,
                        data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);

        return resMessage;
    }


    /**
     * @param channel Unique number for the channel over which payloads can be sent and
     *                received, as typically reported via Get Channel Info Command
     *                [see IPMI2.0].
     * @param userID  User for given channel
     * @return the response message
     * Can be used to determine whether a given payload type is authorized for use
     * by a given user on a given channel.
     */
    public IPMIMessage getUserPayloadAccessCommand(byte channel,
                                                   byte userID) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        // Only channel and user ID are sent; the reply data carries the enable bits that
        // isSOLEnabled reads.
        byte[] data = new byte[2];
        data[0] = channel;
        data[1] = userID;

        ipmiMessage
                .setCommandAndData((byte) 0x18, (byte) 0x4D,
                        data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);

        return resMessage;
    }

    /**
     * Returns true only when a reply arrives with completion code 0; a null reply gives false
     * without posting any message.
     */
    public boolean activateSOLPayload(boolean encryption) {
        // All four auxiliary bytes start at zero, so without encryption the request carries no
        // auxiliary flags.
        byte parameter[] = new byte[4];
        parameter[0] = 0;
        parameter[1] = 0;
        parameter[2] = 0;
        parameter[3] = 0;

        if (encryption) {
            // Sets the top two bits of the first auxiliary byte, so that byte goes from 0x00 to
            // 0xC0 when encryption is requested.
            parameter[0] = (byte) 0xc0;
        }

        // deactivateSOLPayload passes the same type and instance numbers, so it targets the
        // payload started here.
        IPMIMessage resMessage = this.activatePayloadCommand((byte) 1, (byte) 1, parameter);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                return true;
            } else {
                // Each label is cast to byte, so 0x80 is matched as -128; the codes from 0x80 to
                // 0x84 get activation-specific texts here.
                switch (resMessage.completionCode) {
                    case (byte) 0x80:
                        MessageCenter
                                .getInstance()
                                .put(this,
                                        "Payload already active on another session (required)."
                                                + "This will be returned any time an attempt is made to activate a payload"
                                                + "type when that type is already activated for another session, and when"
                                                + "the BMC only supports one instance of that payload type running at a time.");
                        break;
                    case (byte) 0x81:
                        MessageCenter
                                .getInstance()
                                .put(this,
                                        "Payload type is disabled (optional). Given payload type is not configured to be enabled for activation.");
                        break;
                    case (byte) 0x82:
                        MessageCenter
                                .getInstance()
                                .put(this,
                                        "Payload activation limit reached. Cannot activate given payload type "
                                                + "because the maximum number of simultaneous instances of that payload type are already running.");
                        break;
                    case (byte) 0x83:
                        MessageCenter
                                .getInstance()
                                .put(this,
                                        "Cannot activate payload with encryption.");
                        break;
                    case (byte) 0x84:
                        MessageCenter
                                .getInstance()
                                .put(this,
                                        "Cannot activate payload without encryption. BMC requires encryption for all payloads for given privilege level.");
                        break;
                    // Any other code falls back to the generic completion-code text.
                    default:
                        MessageCenter
                                .getInstance()
                                .put(this,
                                        GlobalDefine
                                                .getCompletionCodeString(resMessage.completionCode));
                        break;
                }
            }
        }

        return false;
    }

    /**
     * Mirrors activateSOLPayload: all four auxiliary bytes stay zero, and only codes 0x80 and 0x81
     * get their own messages.
     */
    public boolean deactivateSOLPayload() {
        byte parameter[] = new byte[4];
        parameter[0] = 0;
        parameter[1] = 0;
        parameter[2] = 0;
        parameter[3] = 0;

        IPMIMessage resMessage = this.deactivatePayloadCommand((byte) 1, (byte) 1, parameter);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                return true;
            } else {
                // On this command, 0x80 means the payload was already inactive, not that it is
                // active on another session as it does for activation.
                switch (resMessage.completionCode) {
                    case (byte) 0x80:
                        MessageCenter.getInstance().put(this,
                                "Payload already deactivated.");
                        break;
                    case (byte) 0x81:
                        MessageCenter
                                .getInstance()
                                .put(this,
                                        "Payload type is disabled (optional). Given payload type is not"
                                                + "configured to be enabled for activation.");
                        break;
                    default:
                        MessageCenter
                                .getInstance()
                                .put(this,
                                        GlobalDefine
                                                .getCompletionCodeString(resMessage.completionCode));
                        break;
                }
            }
        }

        return false;
    }

    /**
     * Grants SOL payload access on channel 1 to one user, and returns true only when the reply's
     * completion code is 0.
     */
    public boolean setUserPayloadForSOL(byte userID) {
        // operation bits left clear, user ID in the low bits
        byte byte2 = 0;
        // userID must be in 0 to 63; a larger value would set bit 6 or 7 and so change the
        // operation field.
        byte2 |= userID;

        // Only bit 1 of the first standard enable byte is set (0x02), the same bit isSOLEnabled
        // tests; every other standard and OEM payload bit is sent as zero.
        IPMIMessage resMessage = this.setUserPayloadAccessCommand((byte) 1,
                byte2,
                (byte) 0x02,
                (byte) 0x00,
                (byte) 0,
                (byte) 0);

        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                return true;
            } else {
                MessageCenter
                        .getInstance()
                        .put(this,
                                GlobalDefine
                                        .getCompletionCodeString(resMessage.completionCode));
            }
        }

        return false;
    }

    /**
     * Checks channel 1 only and returns false for every failure path, so false does not tell "not
     * enabled" apart from "could not ask".
     */
    public boolean isSOLEnabled(byte userID) {

        IPMIMessage resMessage = this.getUserPayloadAccessCommand((byte) 1, userID);

        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                // bit 1 of the first standard payload byte marks SOL access
                if ((resMessage.data[0] & 0x02) == 0x02) {
                    return true;
                } else {
                    return false;
                }
            } else {
                MessageCenter
                        .getInstance()
                        .put(this,
                                GlobalDefine
                                        .getCompletionCodeString(resMessage.completionCode));
                return false;
            }
        } else {
            // Unlike the other helpers, a missing reply here is reported instead of failing
            // silently.
            MessageCenter
                    .getInstance()
                    .put(this,
                            "Can't execute Get User access");
        }

        return false;
    }

    /**
     * Logs in, activates SOL with encryption, and deactivates only if activation succeeded, so a
     * failed activation skips straight to closing the session.
     */
    public static void main_org(String[] args) {
        IPMIInterfaceConfig config = new IPMIInterfaceConfig();
        config.setIp("192.168.1.193");
        config.setUserName("ADMIN");
        config.setPassword("ADMIN");
        config.setPrivilege((byte) 0x04);

        ISessionController sessionController = IPMIVersion
                .getSessionController(config);

        // The command object is created before the session and is bound to it by setIPMIInterface
        // once startup returns a non-null interface.
        IPMIPayloadCommand ipmiPayloadCommand = new IPMIPayloadCommand(null);

        IPMIInterface rmcp = sessionController.startup(config);
        if (rmcp != null) {
            MessageCenter.getInstance().put("RMCP Login successfully");

            ipmiPayloadCommand.setIPMIInterface(rmcp);

            boolean result = ipmiPayloadCommand.activateSOLPayload(true);
            MessageCenter.getInstance().put("activate payload result : " + result);

            if (result) {
                result = ipmiPayloadCommand.deactivateSOLPayload();

                if (result) {
                    MessageCenter.getInstance().put("sol payload has been deactivated");
                }
            }

            // Closing runs on the success path whatever the SOL results were, so the session is
            // released even when activation fails.
            sessionController.closeSession();
        } else {
            MessageCenter.getInstance().put("Network error");
        }
    }

    /**
     * Queries payload access for users 1 to 9 on channel 1 and prints each raw reply in hex.
     */
    public static void main_(String[] args) {
        IPMIInterfaceConfig config = new IPMIInterfaceConfig();
        config.setIp("192.168.1.193");
        config.setUserName("ADMIN");
        config.setPassword("ADMIN");
        config.setPrivilege((byte) 0x04);

        ISessionController sessionController = IPMIVersion
                .getSessionController(config);

        IPMIPayloadCommand ipmiPayloadCommand = new IPMIPayloadCommand(null);

        IPMIInterface rmcp = sessionController.startup(config);
        if (rmcp != null) {
            MessageCenter.getInstance().put("RMCP Login successfully");
            ipmiPayloadCommand.setIPMIInterface(rmcp);

            // A byte counter is enough because the loop stops at 9, well below the byte limit of
            // 127.
            for (byte i = 1; i < 10; i++) {
                IPMIMessage ipmiMessage = ipmiPayloadCommand
                        .getUserPayloadAccessCommand((byte) 1, i);
                // ipmiMessage is read without a null check, so a missing reply ends the loop with
                // NullPointerException.
                System.out.println("user id =" + i + " : " + ByteUtility.bytesToHex(ipmiMessage.data));
            }

            sessionController.closeSession();
        } else {
            MessageCenter.getInstance().put("Network error");
        }
    }

    /**
     * Looks up the user behind the current session, then reports whether that user may use SOL.
     */
    public static void main(String[] args) {
        IPMIInterfaceConfig config = new IPMIInterfaceConfig();
        config.setIp("192.168.12.157");
        config.setUserName("ADMIN");
        config.setPassword("ADMIN");
        config.setPrivilege((byte) 0x04);

        ISessionController sessionController = IPMIVersion
                .getSessionController(config);

        IPMIPayloadCommand ipmiPayloadCommand = new IPMIPayloadCommand(null);
        // Both command objects share the one interface returned by startup, so their requests go
        // through the same session.
        IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(null);

        IPMIInterface rmcp = sessionController.startup(config);
        if (rmcp != null) {
            MessageCenter.getInstance().put("RMCP Login successfully");
            ipmiPayloadCommand.setIPMIInterface(rmcp);
            ipmiMessagingCommand.setIPMIInterface(rmcp);

            // The cast requires startup to have returned an RMCPPlus instance; the session ID
            // taken from it selects which session's details are fetched.
            SessionInfo sessionInfo = ipmiMessagingCommand.getCurrentlySessionInfo(((RMCPPlus) rmcp).rmcpPlusSession.sessionID);

            // The user ID comes from the session lookup, so this checks the logged-in user rather
            // than a fixed ID.
            boolean isSOLEnabled = ipmiPayloadCommand
                    .isSOLEnabled(sessionInfo.getUserID());
            System.out.println("isSOLEnabled =" + isSOLEnabled);

            sessionController.closeSession();
        } else {
            MessageCenter.getInstance().put("Network error");
        }
    }
}
