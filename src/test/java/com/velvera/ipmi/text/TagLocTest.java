/*
 * Sets, lists, exports, imports and clears the tag and location fields through the tagloc command
 * on ToolTest's default board family, with SensorTest.ok checking status and fragments.
 * setEachFieldThenInfo builds each command by putting tagloc in front of a settings row, then
 * reads every field back with one tagloc info.
 */
package com.velvera.ipmi.text;

import static com.velvera.ipmi.text.SensorTest.ok;

import org.junit.Test;

public class TagLocTest extends ToolTest {

    @Test
    public void setEachFieldThenInfo() {
        // Each row holds a field name and its values; number takes two, the major and the minor.
        String[][] settings = {{"datacenter", "11"}, {"room", "12"}, {"row", "13"}, {"rack", "14"}, {"number", "15", "16"},
            {"mbtype", "2"}, {"chassistype", "8"}, {"powertype", "1"}, {"ostype", "2"}, {"oemstring", "lab-a"}};
        for (String[] setting : settings) {
            // One slot longer than the row, so tagloc fits in front of the copied words.
            String[] words = new String[setting.length + 1];
            words[0] = "tagloc";
            System.arraycopy(setting, 0, words, 1, setting.length);
            ok(run(words), "Tag Field");
        }
        ok(run("tagloc", "info"), "Data Center     | 11 ", "Room            | 12 ", "Row             | 13 ",
                "Rack            | 14 ", "Number major    | 15 ", "Number minor    | 16 ", "MB Type         | 2 (MB_X9_DP)",
                "Chassis Type    | 8 (Tower)", "Power Type      | 1 (PWS-1K01-1R)", "OS Type         | 2 (Linux)",
                "OEM String      | lab-a", "IP (Runtime)    | " + ADDRESS);
    }

    /** A one-byte field takes 0 to 255, and 300 is refused rather than stored as 44. */
    @Test
    public void byteFieldRange() {
        ok(run("tagloc", "mbtype", "200"), "MB Type         | 200 ");
        // The refusal still exits with status 0, as ok requires.
        ok(run("tagloc", "mbtype", "300"), "MB type ID out of range");
    }

    @Test
    public void fullTagAndLabel() {
        ok(run("tagloc", "fulltag", "1", "2", "3", "4", "5", "6", "7", "8", "9"));
        // The label shows the first six values and the type Tower, which chassis type 8 also gives
        // in setEachFieldThenInfo.
        ok(run("tagloc", "label"), "DC: 1 |Room: 2 |Row: 3 |Rack: 4 |Num: 5.6 |Type: Tower");
    }

    @Test
    public void exportImport() {
        ok(run("tagloc", "rack", "7"));
        ok(run("tagloc", "export", "tag.loc"), "\"tag.loc\" file exported");
        ok(run("tagloc", "rack", "8"));
        // Importing the file saved while rack was 7 replaces the later value 8.
        ok(run("tagloc", "import", "tag.loc"), "\"tag.loc\" file imported");
        ok(run("tagloc", "info"), "Rack            | 7 ");
    }

    @Test
    public void clear() {
        ok(run("tagloc", "room", "1"));
        ok(run("tagloc", "clear"), "done");
        // After clear, info reports no tag at all rather than empty fields.
        ok(run("tagloc", "info"), "No Tag info");
    }
}
