package bmcsim;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the BMCs the tool manages: starts one BMC (bmcsim.BMC) with its LAN channel on
 * UDP port 623 of each address given, 127.0.0.1 by default, and its web server (bmcsim.Web) on
 * port 80, and runs until killed. Options:
 * --board FAMILY (one of BMC.FAMILIES; ATEN, or CMM with --cmm), --cmm (a blade chassis manager),
 * --ipmi15 (answer so that the tool logs in with an IPMI 1.5 session), --kvm (open the KVM and
 * virtual media services too, also a chassis manager's blades': TCP 5900, 5901, 5120, 5123).
 * Tests use start and stopAll.
 */
public class BMCSimulator {
    private static final List<Lan> running = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        String board = null;
        boolean cmm = false;
        boolean ipmi15 = false;
        boolean kvm = false;
        List<String> addresses = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--board"))
                board = args[++i];
            else if (args[i].equals("--cmm"))
                cmm = true;
            else if (args[i].equals("--ipmi15"))
                ipmi15 = true;
            else if (args[i].equals("--kvm"))
                kvm = true;
            else
                addresses.add(args[i]);
        }
        if (addresses.isEmpty())
            addresses.add("127.0.0.1");
        for (String address : addresses) {
            BMC bmc = start(address, board != null ? board : cmm ? "CMM" : "ATEN", cmm);
            bmc.ipmi15 = ipmi15;
            new Web(bmc);
            System.out.println("BMC " + bmc.board + (cmm ? " chassis manager" : "") + " on " + address + " UDP 623, HTTP 80");
        }
        if (kvm)
            for (Lan lan : running) {
                lan.bmc.kvm.start();
                lan.bmc.media.start();
            }
        Thread.currentThread().join();
    }

    public static synchronized BMC start(String address, String board, boolean cmm) throws IOException {
        BMC bmc = new BMC(address, board, cmm);
        running.add(new Lan(bmc));
        return bmc;
    }

    public static synchronized void stopAll() {
        for (Lan lan : running) {
            lan.close();
            lan.bmc.kvm.stop();
            lan.bmc.media.stop();
        }
        running.clear();
    }
}
