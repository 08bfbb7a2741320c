/*
 * Logs in to the blade system with the command's configuration, fetches its data and prints one
 * line per failure as "source, item:detail". A failed login prints an error and sets status 146.
 * An empty failure list prints "no failure" and still ends with status 0.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.blade.BladeSystemEntity;
import com.velvera.ipmi.blade.FailureEntity;

import java.util.ArrayList;

public class FailureCommand extends SuperBladeCommand {

    public FailureCommand() {
    }

    public void runCommand() throws Exception {
        BladeSystemEntity bse = new BladeSystemEntity(super.config);

        bse.getData();

        if (!bse.isLoginSuccessful) {
            MOut.G(this).println("Login error!");
            statusCode = 146;
            return;
        }

        ArrayList fList = bse.getFailures();
        if (fList.size() == 0) {
            MOut.G(this).println("no failure");
        }
        for (int i = 0; i < fList.size(); i++) {
            FailureEntity f = (FailureEntity) fList.get(i);
            String desc = f.getSource() + ", " + f.getFailureItem() + ":" + f.getFailureDetail();
            MOut.G(this).println(desc);
        }


        statusCode = 0;
    }
}
