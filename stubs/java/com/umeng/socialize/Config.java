// Stand-in for the umeng social SDK (com.umeng.socialize, not served by any registry): its debug switch.
package com.umeng.socialize;

public class Config {

    public static boolean DEBUG = false;
}
