// Stand-in for Baidu Mobile Stats (com.baidu.mobstat, under the obfuscated name w_2 the code imports): a() starts the stats session, b() counts an app launch.
package com.baidu.mobstat;

import android.content.Context;

public class w_2 {

    private static Context context;
    private static long sessionStart;
    private static int launches;

    public static void a(Context context) {
        w_2.context = context.getApplicationContext();
        if (sessionStart == 0) {
            sessionStart = System.currentTimeMillis();
        }
    }

    public static void b(Context context) {
        w_2.context = context.getApplicationContext();
        launches++;
    }
}
