/*
 * Holds the viewer's user-facing texts as a fixed table of key and message pairs, with most
 * messages in Traditional Chinese and a few rows, such as H_1_HR, D_21_JVAPP and the F_SM
 * mouse-mode entries, left in English. A caller finds a text by matching a key in the first column
 * and reading the second. Keys follow a group prefix, an index and a tag for the area that shows
 * the text, for example 4_7_CDROMREDIR or F_12_JVM. The few closing keys are plain English button
 * labels instead. The class has no methods and no state beyond the table, so no call order
 * applies.
 */
package com.fennolio.kvm.jviewer.gui;

/**
 * Holds only static data: the single table below is the whole public surface, and the class is
 * never meant to carry instance state.
 */
public class TW_StringTable {
/**
 * Each inner array has exactly two elements: index 0 is the String key and index 1 is the String
 * message, typed as Object so rows share one two-column shape. For example, the row for 1_2_OK
 * gives 確定 as its text. Separate rows may reuse the same message text under different keys.
 * F_2_JVM and F_27_JVM both read Pause, and 4_3_CDROMREDIR and 5_3_FLOPPYREDIR carry identical
 * text, so changing one row leaves the other as it was. Several messages end in a colon or a
 * trailing space, such as 3_1_SSLWRAPPER, 4_4_CDROMREDIR and D_7_JVAPP. Any detail a caller adds
 * lands directly after them, so editing that ending changes how the combined text reads. Embedded
 * \n sequences split dialog text into lines, so moving them reflows those messages. The final
 * modifier fixes only the array reference; the rows themselves can still be assigned.
 */
public static final Object[][] StringTable = {
	{"A_1_GLOBAL","Redirection Viewer"},

	{"1_1_JVIEWER","不正確參數"},
	{"1_2_OK","確定"},
	{"1_3_Cancel","取消"},
    
    {"2_1_KVMCLIENT","初始化 SSL 時出錯"},
    {"2_2_KVMCLIENT","打開視頻套接字時出錯"},
    {"2_3_KVMCLIENT","已達到最大允許會話數。請關閉其他會話並重試"},
    {"2_4_KVMCLIENT","VKVM 服務拒絕了此連接"},
    {"2_5_KVMCLIENT","初始化 HID 套接字的 SSL 時出錯"},
    {"2_6_KVMCLIENT","打開 HID 套接字時出錯"},

    {"3_1_SSLWRAPPER","無此演算法："},
    {"3_2_SSLWRAPPER","密鑰管理異常："},
    {"3_3_SSLWRAPPER","設置緩衝區失敗\n"},
    {"3_4_SSLWRAPPER","在默認密鑰庫中未找到用於驗證的認證。\n請使用 Java 控制面板上載認證並重試。\n可從以下位置找到 Java 控制面板 \nWindows - 開始 -> 程式 -> 控制面板 -> Java\nLinux - 功能表 -> 設置 -> Java"},
    {"3_5_SSLWRAPPER","打包錯誤"},

    {"4_1_CDROMREDIR","無法找到 CD 包裝庫"},
    {"4_2_CDROMREDIR","關閉 CD 連接時出錯："},
    {"4_3_CDROMREDIR","運行虛擬媒體復位向的用戶許可權不夠"},
    {"4_4_CDROMREDIR","虛擬媒體復位向已經使用。\n設備可能需要最多 3 分鐘從以前的連接上斷開並\n接受新的連接。\n虛擬媒體復位向被擁有以下 IP 的客戶機使用："},
    {"4_5_CDROMREDIR","無法啟動 CD 復位向"},
    {"4_6_CDROMREDIR","意外的 opcode："},
    {"4_7_CDROMREDIR","無法打開 CD"},
    {"4_8_CDROMREDIR","連接 CD 線程時中斷"},
    {"4_9_CDROMREDIR","無法找到 CD 驅動器列表"},
    {"4_10_CDROMREDIR","虛擬媒體設備當前處於 DETACH 狀態。請使用配置 Web 頁面更改狀態並重試。"},
    {"4_11_CDROMREDIR","驗證失敗。"},


    {"5_1_FLOPPYREDIR","無法找到軟碟包裝庫"},
    {"5_2_FLOPPYREDIR","關閉軟碟連接時出錯："},
    {"5_3_FLOPPYREDIR","運行虛擬媒體復位向的用戶許可權不夠"},
    {"5_4_FLOPPYREDIR","虛擬媒體復位向已經使用。\n設備可能需要最多 3 分鐘從以前的連接上斷開並\n接受新的連接。\n虛擬媒體復位向被擁有以下 IP 的客戶機使用："},
    {"5_5_FLOPPYREDIR","無法啟動軟碟復位向"},
    {"5_6_FLOPPYREDIR","意外的代碼："},
    {"5_7_FLOPPYREDIR","無法打開軟碟/USB 密鑰。該軟碟/USB 密鑰已被其他一些應用程式佔用。\n如果在 explorer 視窗中打開媒體目錄，請關閉該視窗\n或如果媒體已安裝，請卸下媒體並重試"},
    {"5_8_FLOPPYREDIR","連接軟碟線程時中斷"},
    {"5_9_FLOPPYREDIR","無法找到軟碟驅動器列表"},
    {"5_10_FLOPPYREDIR","虛擬媒體設備當前處於 DETACH 狀態。請使用配置 Web 頁面更改狀態並重試。"},
    {"5_11_FLOPPYREDIR","驗證失敗。"},

    {"6_1_IUSBREDIR","無效 IP 地址：無法復位向 CD"},
    {"6_2_IUSBREDIR","無效源驅動器：無法復位向 CD"},
    {"6_3_IUSBREDIR","上一次 CD/ISO 復位向會話未能正確關閉"},
    {"6_4_IUSBREDIR","CD 復位向未能啟動"},
    {"6_5_IUSBREDIR","此平臺上不支援 CD 復位向"},
    {"6_6_IUSBREDIR","無法復位向 CD"},
    {"6_7_IUSBREDIR","無法取消 CD/ISO 復位向。請再試一次。"},
    {"6_8_IUSBREDIR","無效 IP 地址：無法復位向 CD 映射"},
    {"6_9_IUSBREDIR","無效映射檔：無法復位向 CD 映射"},
    {"6_10_IUSBREDIR","上一次 CD/ISO 復位向會話未能正確關閉"},
    {"6_11_IUSBREDIR","CD 映射復位向未能啟動"},
    {"6_12_IUSBREDIR","此平臺上不支援 CD 映射復位向"},
    {"6_13_IUSBREDIR","無法復位向 CD 映射"},
    {"6_14_IUSBREDIR","無效 IP 地址。無法復位向軟碟"},
    {"6_15_IUSBREDIR","無效源驅動器。無法復位向軟碟"},
    {"6_16_IUSBREDIR","上一次軟碟/軟碟映射復位向會話未能正確關閉"},
    {"6_17_IUSBREDIR","軟碟復位向未能啟動"},
    {"6_18_IUSBREDIR","此平臺上不支援軟碟復位向"},
    {"6_19_IUSBREDIR","無法復位向軟碟"},
    {"6_20_IUSBREDIR","無法取消軟碟/軟碟映射復位向。請再試一次。"},
    {"6_21_IUSBREDIR","無效 IP 地址：無法復位向軟碟映射"},
    {"6_22_IUSBREDIR","無效映射檔：無法復位向軟碟映射"},
    {"6_23_IUSBREDIR","上一次軟碟/軟碟映射復位向會話未能正確關閉"},
    {"6_24_IUSBREDIR","軟碟映射復位向未能啟動"},
    {"6_25_IUSBREDIR","此平臺上不支援軟碟映射復位向"},
    {"6_26_IUSBREDIR","無法復位向軟碟映射"},
    {"6_27_IUSBREDIR","選擇要復位向的 CD 驅動器"},
    {"6_28_IUSBREDIR","CD 選擇"},
    {"6_29_IUSBREDIR","選擇要復位向的軟碟驅動器"},
    {"6_30_IUSBREDIR","軟碟選擇"},
    {"6_31_IUSBREDIR","或手工輸入軟碟驅動器字母"},


    // These are strings used for the JList component
    {"7_1_JLIST","取消此操作並退出視窗"},
    {"7_2_JLIST","認可當前選擇並退出視窗"},
    {"7_3_JLIST","為此視窗手工輸入一個選擇"},
    {"7_4_JLIST","列表窗口"},


    {"8_1_PACKETMAST","無法解析主機名："},
    {"8_2_PACKETMAST","無此演算法："},
    {"8_3_PACKETMAST","密鑰管理異常："},
    {"8_4_PACKETMAST","收到 SSL 異常："},
    {"8_5_PACKETMAST","虛擬媒體服務已關閉連接"},
    {"8_6_PACKETMAST","接收資料時超時"},


    {"9_1_IUSBREDIR","不正確密鑰"},
    // These are strings used for bandwidth detection
    {"9_1_BW","正在檢測帶寬。請稍候..."},
    {"9_2_BW","正在檢測帶寬。請稍候..."},
    {"9_3_BW","正在更改帶寬設置。請稍候..."},
    {"9_4_BW","完成"},

    // These are strings that appear in the actions for jbuttons like browse, etc
    {"A_1_DP","流覽"},


	    // These are strings that appear in the Menu JMenuBar
    {"B_1_FMB","自動隱藏"},
    {"B_2_FMB","菜單"},
    {"B_3_FMB","沒有連接"},
    {"B_4_FMB","最小化"},
    {"B_5_FMB","切換到框視窗"},
    {"B_6_FMB","關閉"},

    // These are strings that appear in the JViewerFrame
    {"C_1_JVF","沒有連接"},
    {"C_2_JVF","虛擬媒體復位向在使用。關閉此窗口將取消虛擬媒體重定向。\n是否要繼續？"},
    {"C_3_JVF","確認"},

    // These are strings that appear in the JViewerApp
    {"D_1_JVAPP","主機電源已關閉"},
    {"D_2_JVAPP","連接失敗"},
    {"D_3_JVAPP","檔已經存在。是否要替換它？"},
    {"D_4_JVAPP","確認"},
    {"D_5_JVAPP","無法在此位置保存映射"},
    {"D_6_JVAPP","檢測到的帶寬"},
    {"D_7_JVAPP","版本 "},
    {"D_8_JVAPP","版權 (c) Example Devices Co.，2007 年。版權所有，翻印必究。"},
    {"D_9_JVAPP","關於 Redirection Viewer"},
    {"D_10_JVAPP","鍵盤/滑鼠加密已被其他會話啟用。"},
    {"D_11_JVAPP","正在啟用對此會話的加密"},
    {"D_12_JVAPP","已達到最大會話數。無法執行此請求。\n請關閉其他啟動的會話並重試。"},
    {"D_13_JVAPP","重定向配置已被更改。重定向引擎將重新啟動。\n當前會話已被重定向服務所關閉。請重新連接。"},
    {"D_14_JVAPP","復位向已禁用。請更改配置並重試。"},
    {"D_15_JVAPP","您正在嘗試連接到一個不安全的埠。請嘗試連接到安全的埠。"},
    {"D_16_JVAPP","驗證失敗。為此會話簽發的標記已過期。請關閉此會話並重試"},
    {"D_17_JVAPP","用戶許可權不夠。無法繼續 VKVM 復位向"},
    {"D_18_JVAPP","當前會話已被重定向服務所關閉。請重新連接。"},
    {"D_19_JVAPP","會話標記無效。驗證失敗。"},
    {"D_20_JVAPP","VKVM 復位向已禁用。確定要繼續使用虛擬媒體復位向嗎？"},
    {"D_21_JVAPP","Due to Web Session Logout.Closing the Viewer... "},
    // These are strings that appear in the JViewer
    {"E_1_JVIEW","無法在 Linux 滑鼠模式下繼續滑鼠重定向"},
    {"E_2_JVIEW","無效滑鼠模式。尚未從 VKVM 服務收到滑鼠模式回應資料包\n。\n請稍候再試。"},
    {"E_3_JVIEW","在 Linux 滑鼠模式中啟動滑鼠重定向時出現異常。\n請關閉此會話並重試。\n如果問題仍然存在，請切換到絕對滑鼠模式並重試。"},
    {"E_4_JVIEW","Linux 滑鼠模式中的滑鼠重定向要求重定向視窗大小最小為"},
    {"E_5_JVIEW","當前窗口大小為"},
    {"E_6_JVIEW","請調整視窗大小並重試。"},
    {"E_7_JVIEW","一半以上的重定向視窗超過螢幕邊界。\n在 Linux 滑鼠模式中使用滑鼠重定向時，重定向視窗必須至少一半可見。\n建議在此模式中最好使整個視窗完全可見。\n請移動視窗或調整視窗大小並重試"},
    {"E_8_JVIEW"," 當前版本的 Java Viewer 不支援此顏色模型。請安裝更新的版本。"},

    // These are strings that appear in the JViewerMenu element
    {"F_1_JVM","視頻"},
    {"F_2_JVM","Pause"},
    {"F_3_JVM","恢復"},
    {"F_4_JVM","刷新"},
    {"F_5_JVM","捕獲當前螢幕"},
    {"F_6_JVM","全螢幕"},
    {"F_7_JVM","退出"},
    {"F_8_JVM","鍵盤"},
    {"F_9_JVM","按住右側 Alt 鍵"},
    {"F_10_JVM","按住左側 Alt 鍵"},
    {"F_11_JVM","左側 Windows 鍵"},
    {"F_12_JVM","按住"},
    {"F_13_JVM","按下並鬆開"},
    {"F_14_JVM","右側 Windows 鍵"},
    {"F_15_JVM","宏"},
    {"F_16_JVM","Ctrl+Alt+Del"},
    {"F_17_JVM","Alt+Tab"},
    {"F_18_JVM","Alt+Esc"},
    {"F_19_JVM","Ctrl+Esc"},
    {"F_20_JVM","Alt+空白鍵"},
    {"F_21_JVM","Alt+Enter"},
    {"F_22_JVM","Alt+下劃線鍵"},
    {"F_23_JVM","Alt+F4"},
    {"F_24_JVM","Alt+PrntScrn"},
    {"F_25_JVM","PrntScrn"},
    {"F_26_JVM","F1"},
    {"F_27_JVM","Pause"},
    {"F_28_JVM","鍵盤通過"},
    {"F_29_JVM","滑鼠"},
    {"F_30_JVM","同步游標"},
    {"F_31_JVM","選項"},
    {"F_32_JVM","彩色模式"},
    {"F_33_JVM","15-位"},
    {"F_34_JVM","7-位"},
    {"F_35_JVM","4-位元彩色"},
    {"F_36_JVM","4-位灰色"},
    {"F_37_JVM","3-位灰色"},
    {"F_38_JVM","媒體"},
    {"F_39_JVM","虛擬媒體嚮導..."},
    {"F_40_JVM","說明"},
    {"F_41_JVM","關於"},
    {"F_42_JVM","視頻命令"},
    {"F_43_JVM","鍵盤命令"},
    {"F_44_JVM","滑鼠命令"},
    {"F_45_JVM","選項設置"},
    {"F_46_JVM","幫助命令"},
    {"F_47_JVM","更改為全螢幕或普通模式"},
    {"F_48_JVM","暫停 VKVM 復位向"},
    {"F_49_JVM","恢復 VKVM 復位向"},
    {"F_50_JVM","刷新 VKVM 復位向"},
    {"F_51_JVM","捕獲當前螢幕"},
    {"F_52_JVM","按住右側 alt 鍵"},
    {"F_53_JVM","按住左側 alt 鍵"},
    {"F_54_JVM","按住左側 windows 鍵"},
    {"F_55_JVM","按下並鬆開左側 windows 鍵"},
    {"F_56_JVM","按住右側 windows 鍵不放"},
    {"F_57_JVM","按下並鬆開右側 windows 鍵"},
    {"F_58_JVM","按下 Alt+Ctrl+Del 組合鍵"},
    {"F_59_JVM","按下 Alt+Tab 組合鍵"},
    {"F_60_JVM","按下 Alt+Esc 組合鍵"},
    {"F_61_JVM","按下 Ctrl+Esc 組合鍵"},
    {"F_62_JVM","按下 Alt+空格組合鍵"},
    {"F_63_JVM","按下 Alt+Enter 組合鍵"},
    {"F_64_JVM","按下 Alt+下劃線組合鍵"},
    {"F_65_JVM","按下 Alt+F4 組合鍵"},
    {"F_66_JVM","按下 Alt+PrntScrn 組合鍵"},
    {"F_67_JVM","按下 PrntScrn 鍵"},
    {"F_68_JVM","按下 F1 鍵"},
    {"F_69_JVM","按下 Pause 鍵"},
    {"F_70_JVM","啟用/禁用鍵盤通過"},
    {"F_71_JVM","同步滑鼠游標"},
    {"F_72_JVM","自動檢測帶寬"},
    {"F_73_JVM","選擇 256 Kbps 帶寬"},
    {"F_74_JVM","選擇 512 Kbps 帶寬"},
    {"F_75_JVM","選擇 1 Mbps 帶寬"},
    {"F_76_JVM","選擇 10 Mbps 帶寬"},
    {"F_77_JVM","選擇 100 Mbps 帶寬"},
    {"F_78_JVM","鍵盤、視頻和滑鼠重定向"},
    {"F_79_JVM","虛擬介質訪問"},
    {"F_80_JVM","顯示虛擬介質嚮導"},
    {"F_81_JVM","支援的彩色模式"},
    {"F_82_JVM","15-位元彩色"},
    {"F_83_JVM","7-位元彩色"},
    {"F_84_JVM","4-位元彩色"},
    {"F_85_JVM","4-位灰色"},
    {"F_86_JVM","3-位灰色"},
    {"F_87_JVM","鍵盤巨集指令"},
    {"F_SM_01_JVM","Absolute Mouse Mode"},
    {"F_SM_02_JVM","Relative Mouse Mode"},
    // These are strings that appear in the virtual media elements
    {"G_1_VMD","虛擬媒體"},
    {"G_2_VMD","軟碟/USB 密鑰介質"},
    {"G_3_VMD","CD 介質"},
    {"G_4_VMD","狀況"},
    {"G_5_VMD","虛擬軟碟"},
    {"G_6_VMD","沒有連接"},
    {"G_7_VMD","暫無"},
    {"G_8_VMD","虛擬 CD"},
    {"G_9_VMD","目標驅動器"},
    {"G_10_VMD","連接到"},
    {"G_11_VMD","讀取位元組數"},
    {"G_12_VMD","連接 CD/DVD"},
    {"G_13_VMD","連接軟碟"},
    {"G_14_VMD","說明"},
    {"G_15_VMD","關閉"},
    {"G_16_VMD","退出"},
    {"G_17_VMD","虛擬媒體復位向在使用。關閉此窗口將取消虛擬媒體重定向。\n是否要繼續？"},
    {"G_18_VMD", "斷開連接"},
    // These are the strings that are local system messages
    {"H_1_HR",
        "An existing connection was forcibly closed by the remote host. Please try again after sometime."},

    // These are miscellaneous messages
    {"Z_1_MISC","已啟動"},

    // Button Names
    {"Stop","停止"},
    {"Start","開始"},
    {"Menu","選單"},
    {"Full Screen","全螢幕"},
    {"Screenshot","螢幕抓圖"},
    {"Refresh","更新"},
    {"Virtual Media","虛擬媒體"},
    {"Soft Keyboard","虛擬鍵盤"}
};
}
