package com.syvetor.yyw.launch;

/**
 * How the app was last launched: the source and flag of the launch, the route the app is to open next,
 * and whether the app itself has opened an outside page (such as a settings page).
 */
public class LaunchFlags {
    public static String source;
    public static String launchFlag;
    public static String pendingRoute;
    private static boolean flag;

    public static void setFlag(boolean value) {
        flag = value;
    }
}
