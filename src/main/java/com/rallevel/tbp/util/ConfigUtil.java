package com.rallevel.tbp.util;

import java.io.File;
import java.net.URISyntaxException;

public class ConfigUtil {
    public static String APPLICATION_NAME = "快刷";
    public static String RECHARGEURL = "https://shenghuo.alipay.com/send/payment/fill.htm?optEmail=payee@payee.example&isTaobaoRequest=1&_ad=c&_adType=tb_mj_bbxq_fk&_bdType=adbcbfbjdhbccbbcidhj&src=success_need_03";
    public static String CASHACCOUNTDOMAIN = "@payee.example";

    public static double TASKMONEYRATIO = 1.0 / 10.0;
    public static int SERVERSOCKETPORT = Integer.getInteger("taskserver.port", 30000);
    public static double COMMRATIO = 1.0 / 100.0;
    public static double TAFFICRATIO = 1.0 / 100.0;
    public static double MINCOMM = 3.0;
    public static String SERVERSOCKETHOST = System.getProperty("taskserver.host", "www.taskserver.example");
    public static String dataDir;
    public static String ROOTPATH;
    public static String APPLICATIONPATH;// 程序文件目录
    public static String GLOBALCACHENAME = "GLOBALCACHE";

    static {
        try {
            // 类所在的目录或 jar 的上一级
            APPLICATIONPATH = new File(ConfigUtil.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath())
                    .getParent();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        ROOTPATH = System.getProperty("user.home");// 用户主目录
        dataDir = ROOTPATH + "/ks_data";
        Boolean sound_open = (Boolean) CacheUtil.newCacheUtil(GLOBALCACHENAME).getCacheObject("sound_open");
        if (sound_open == null) {
            CacheUtil.newCacheUtil(GLOBALCACHENAME).addCacheObject("sound_open", true);
        }
    }

    public static void openSound(boolean isSoundOpen) {
        CacheUtil.newCacheUtil(GLOBALCACHENAME).addCacheObject("sound_open", isSoundOpen);
    }
}
