/*
 * Supplies a keyboard layout as a table of KeyChar entries, one per key. Its typing-row labels
 * join a Latin character with a second character written as a Unicode escape, as at code 17, where
 * q is followed by one escaped character. The table is created for each instance when the object
 * is built. The overridden getter returns it as is, so callers holding a KeyboardLanguage get it
 * through dynamic dispatch.
 */
package com.velvera.softkeyboard;

/**
 * Keeps the 111 codes of the other two layouts in the same order. Here only codes 29 and 45 use
 * the five-argument form with false, while codes 131, 132 and 133 use the plain four-argument
 * form.
 */
public class KeyboardLanguage_JP extends KeyboardLanguage{

    /**
     * Resolved by the runtime class, so a KeyboardLanguage variable bound to an instance of this
     * class yields the table below.
     */
    @Override
    public KeyChar[] getKeyboardChar() {
        // Hands back the field itself rather than a copy: every call returns the same array, and a
        // change made through one caller shows up for all later callers of this instance.
        return keyChar;
    }

    /**
     * Entries are stored in display-row order, not code order: index 0 holds code 110 and the
     * keypad runs 90, 95, 100, 105, 91, so a lookup by code has to search. Codes 1 and 11 pass an
     * empty string, not null, as the third argument, while function and modifier keys pass null
     * there. Code 14 and code 42 carry full labels and second strings, and code 124 is labelled
     * PrtS. Only the eleven keypad entries set the fourth string, e.g. code 99 pairs Ins with 0.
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

            new KeyChar(1,"\u25D0","",null),
            new KeyChar(2,"1\u306C","!",null),
            new KeyChar(3,"2\u3075","\"",null),
            new KeyChar(4,"3\u3042","#",null),
            new KeyChar(5,"4\u3046","$",null),
            new KeyChar(6,"5\u3048","%",null),
            new KeyChar(7,"6\u304A","&",null),
            new KeyChar(8,"7\u3084","'",null),
            new KeyChar(9,"8\u3086","(",null),
            new KeyChar(10,"9\u3088",")",null),
            new KeyChar(11,"0\u308F","",null),
            new KeyChar(12,"-\u307B","=",null),
            new KeyChar(13,"^\u3078","~",null),
            new KeyChar(14,"\u00A5","|",null),
            new KeyChar(15,"BS",null,null),

            new KeyChar(16,"Tab",null,null),
            new KeyChar(17,"q\u305F","Q",null),
            new KeyChar(18,"w\u3066","W",null),
            new KeyChar(19,"e\u3044","E",null),
            new KeyChar(20,"r\u3059","R",null),
            new KeyChar(21,"t\u304B","T",null),
            new KeyChar(22,"y\u3093","Y",null),
            new KeyChar(23,"u\u306A","U",null),
            new KeyChar(24,"i\u306B","I",null),
            new KeyChar(25,"o\u3089","O",null),
            new KeyChar(26,"p\u305B","P",null),
            new KeyChar(27,"@","`",null),
            new KeyChar(28,"[","{",null),
            new KeyChar(29,"\\","|",null,false),

            new KeyChar(30,"Cap",null,null),
            new KeyChar(31,"a\u3061","A",null),
            new KeyChar(32,"s\u3068","S",null),
            new KeyChar(33,"d\u3057","D",null),
            new KeyChar(34,"f\u306F","F",null),
            new KeyChar(35,"g\u304D","G",null),
            new KeyChar(36,"h\u304F","H",null),
            new KeyChar(37,"j\u307E","J",null),
            new KeyChar(38,"k\u306E","K",null),
            new KeyChar(39,"l\u308A","L",null),
            new KeyChar(40,";\u308C","+",null),
            new KeyChar(41,":\u3051","*",null),
            new KeyChar(42,"]\u3080","}",null),
            new KeyChar(43,"\u21B5",null,null),

            new KeyChar(44,"Shift",null,null),
            new KeyChar(45,"x","x",null,false),
            new KeyChar(46,"z\u3064","Z",null),
            new KeyChar(47,"x\u3055","X",null),
            new KeyChar(48,"c\u305D","C",null),
            new KeyChar(49,"v\u3072","V",null),
            new KeyChar(50,"b\u3053","B",null),
            new KeyChar(51,"n\u307F","N",null),
            new KeyChar(52,"m\u3082","M",null),
            new KeyChar(53,",\u306D","<",null),
            new KeyChar(54,".\u308B",">",null),
            new KeyChar(55,"/\u3081","?",null),
            new KeyChar(56,"\\\u308D","_",null),
            new KeyChar(57,"Shift",null,null),

            new KeyChar(58,"Ctrl",null,null),
            new KeyChar(127,"Win",null,null),
            new KeyChar(60,"Alt",null,null),
            new KeyChar(131,"NonC",null,null),
            new KeyChar(61," ",null,null),
            new KeyChar(132,"Conv",null,null),
            new KeyChar(133,"Ka",null,null),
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

            new KeyChar(124,"PrtS",null,null),
            new KeyChar(125,"ScrL",null,null),
            new KeyChar(126,"Pau",null,null)
    };
}
