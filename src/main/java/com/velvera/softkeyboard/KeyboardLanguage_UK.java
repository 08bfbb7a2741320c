/*
 * Supplies a keyboard layout as a table of KeyChar entries, one per key in display-row order, for
 * the same 111 codes the sibling layouts use. Several letter-key labels carry a second character
 * written as a Unicode escape, and the symbol pairs differ from the sibling layouts on codes such
 * as 3, 29 and 41. The array is built for each instance and returned unchanged by the overridden
 * getter, which callers reach through a KeyboardLanguage reference.
 */
package com.velvera.softkeyboard;

/**
 * Code 45 here is an ordinary four-argument backslash entry with a pipe as its second string. As a
 * result, only codes 14, 42, 56, 131, 132 and 133 use the five-argument form with false.
 */
public class KeyboardLanguage_UK extends KeyboardLanguage {
    /**
     * Chosen by dynamic dispatch on the runtime class, so the KeyboardLanguage type alone does not
     * fix which table comes back.
     */
    @Override
    public KeyChar[] getKeyboardChar() {
        // Returns the same array instance on every call, not a copy, so edits made by one caller
        // persist for every later caller of this instance.
        return keyChar;
    }

    /**
     * Index and code differ: index 0 holds code 110 and the bottom row runs 58, 127, 60, 131, 61,
     * so finding a key by code means scanning the array. Labels repeat (Ctrl at 58 and 64, Alt at
     * 60 and 62), so the code is the only value that tells such keys apart. Some letter labels put
     * a space between the letter and its escaped character, as at code 18. The fourth string is
     * set only on the eleven keypad entries, e.g. code 104 pairs Del with a period.
     */
    KeyChar [] keyChar={
            new KeyChar(110,"ESC",null,null),
            new KeyChar(112,"F1",null,null),
            new KeyChar(113,"F2",null,null),
            new KeyChar(114,"F3",null,null),
            new KeyChar(115,"F4",null,null),
            new KeyChar(116,"F5",null,null),
            new KeyChar(117,"F6",null,null),
            new KeyChar(118,"F7",null,null),
            new KeyChar(119,"F8",null,null),
            new KeyChar(120,"F9",null,null),
            new KeyChar(121,"F10",null,null),
            new KeyChar(122,"F11",null,null),
            new KeyChar(123,"F12",null,null),

            new KeyChar(1,"`","\u00AC",null),
            new KeyChar(2,"1","!",null),
            new KeyChar(3,"2","\"",null),
            new KeyChar(4,"3","\u00A3",null),
            new KeyChar(5,"4","$",null),
            new KeyChar(6,"5","%",null),
            new KeyChar(7,"6","^",null),
            new KeyChar(8,"7","&",null),
            new KeyChar(9,"8","*",null),
            new KeyChar(10,"9","(",null),
            new KeyChar(11,"0",")",null),
            new KeyChar(12,"-","_",null),
            new KeyChar(13,"=","+",null),
            new KeyChar(14,"x","x",null,false),
            new KeyChar(15,"BS",null,null),

            new KeyChar(16,"Tab",null,null),
            new KeyChar(17,"q","Q",null),
            new KeyChar(18,"w \u1E83","W",null),
            new KeyChar(19,"e\u00E9","E",null),
            new KeyChar(20,"r","R",null),
            new KeyChar(21,"t","T",null),
            new KeyChar(22,"y \u00FD","Y",null),
            new KeyChar(23,"u \u00FA","U",null),
            new KeyChar(24,"i \u00ED","I",null),
            new KeyChar(25,"o \u00F3","O",null),
            new KeyChar(26,"p","P",null),
            new KeyChar(27,"[","{",null),
            new KeyChar(28,"]","}",null),
            new KeyChar(29,"#","~",null),

            new KeyChar(30,"Cap",null,null),
            new KeyChar(31,"a \u00E1","A",null),
            new KeyChar(32,"s","S",null),
            new KeyChar(33,"d","D",null),
            new KeyChar(34,"f","F",null),
            new KeyChar(35,"g","G",null),
            new KeyChar(36,"h","H",null),
            new KeyChar(37,"j","J",null),
            new KeyChar(38,"k","K",null),
            new KeyChar(39,"l","L",null),
            new KeyChar(40,";",":",null),
            new KeyChar(41,"'","@",null),
            new KeyChar(42,"x","x",null,false),
            new KeyChar(43,"\u21B5",null,null),

            new KeyChar(44,"Shift",null,null),
            new KeyChar(45,"\\","|",null),
            new KeyChar(46,"z","Z",null),
            new KeyChar(47,"x","X",null),
            new KeyChar(48,"c \u00C7","C",null),
            new KeyChar(49,"v","V",null),
            new KeyChar(50,"b","B",null),
            new KeyChar(51,"n","N",null),
            new KeyChar(52,"m","M",null),
            new KeyChar(53,",","<",null),
            new KeyChar(54,".",">",null),
            new KeyChar(55,"/","?",null),
            new KeyChar(56,"x","x",null,false),
            new KeyChar(57,"Shift",null,null),

            new KeyChar(58,"Ctrl",null,null),
            new KeyChar(127,"Win",null,null),
            new KeyChar(60,"Alt",null,null),
            new KeyChar(131,"NonC",null,null,false),
            new KeyChar(61," ",null,null),
            new KeyChar(132,"Conv",null,null,false),
            new KeyChar(133,"Ka",null,null,false),
            new KeyChar(62,"Alt",null,null),
            new KeyChar(128,"Win",null,null),
            new KeyChar(129,"Apps",null,null),
            new KeyChar(64,"Ctrl",null,null),

            new KeyChar(75,"Ins",null,null),
            new KeyChar(80,"Home",null,null),
            new KeyChar(85,"PUp",null,null),
            new KeyChar(76,"Del",null,null),
            new KeyChar(81,"End",null,null),
            new KeyChar(86,"PDn",null,null),

            new KeyChar(83,"\u21E7",null,null),
            new KeyChar(79,"\u21E6",null,null),
            new KeyChar(84,"\u21E9",null,null),
            new KeyChar(89,"\u21E8",null,null),

            new KeyChar(90,"Num",null,null),
            new KeyChar(95,"/",null,null),
            new KeyChar(100,"*",null,null),
            new KeyChar(105,"-",null,null),
            new KeyChar(91,"Home",null,"7"),
            new KeyChar(96,"\u21E7",null,"8"),
            new KeyChar(101,"PUp",null,"9"),
            new KeyChar(106,"+",null,null),
            new KeyChar(92,"\u21E6",null,"4"),
            new KeyChar(97," ",null,"5"),
            new KeyChar(102,"\u21E8",null,"6"),
            new KeyChar(93,"End",null,"1"),
            new KeyChar(98,"\u21E9",null,"2"),
            new KeyChar(103,"PDn",null,"3"),
            new KeyChar(108,"\u21B5",null,null),
            new KeyChar(99,"Ins",null,"0"),
            new KeyChar(104,"Del",null,"."),

            new KeyChar(124,"Prn",null,null),
            new KeyChar(125,"ScrL",null,null),
            new KeyChar(126,"Pau",null,null)
    };
}
