package bmcsim;

import java.io.IOException;

/**
 * Part of the BMC stand-in: the host's boot for a deploy. When Chassis Control starts or restarts
 * the host while user name slot 10 holds the action "refresh BIOS" (01h), the host boots from the
 * image redirected to the CD-ROM, reading it through the media service: slot 10 becomes 02h
 * (checking) and slot 9 the image's volume label, then slot 10 03h when the image is an ISO 9660
 * volume, 04h when it is not or there is none. On AMI boards the host sees the virtual media only
 * in attach mode 0 (AMI OEM 73h Set Virtual Media Attach Mode; 1 until set).
 */
public class Host {
    private volatile int attachMode = 1;

    Host(BMC bmc) {
        Handler control = bmc.handler(0x00, 0x02);
        bmc.register(0x00, 0x02, r -> {
            boolean wasOn = bmc.powerOn;
            byte[] answer = control.handle(r);
            int c = r.data[0] & 0x0F;
            if (answer[0] == 0 && bmc.powerOn && (!wasOn || c == 2 || c == 3) && bmc.users[10].name.equals("\1"))
                new Thread(() -> boot(bmc)).start();
            return answer;
        });
        if (bmc.board.startsWith("AMI"))
            bmc.register(0x32, 0x73, r -> {
                attachMode = r.data[0];
                return new byte[] {0};
            });
    }

    private void boot(BMC bmc) {
        slot(bmc, 10, "\2");
        boolean flashed = false;
        try {
            if (!bmc.board.startsWith("AMI") || attachMode == 0) {
                byte[] volume = bmc.media.read(2, 16, 1);
                slot(bmc, 9, new String(volume, 40, 16).trim());
                flashed = new String(volume, 1, 5).equals("CD001");
            }
        } catch (IOException e) {
        }
        slot(bmc, 10, flashed ? "\3" : "\4");
    }

    private static void slot(BMC bmc, int id, String name) {
        synchronized (bmc) {
            bmc.users[id].name = name;
        }
    }
}
