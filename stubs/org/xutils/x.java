// Stand-in for xUtils3's entry point (org.xutils.x): the Application handed to Ext.init and its databases.
package org.xutils;

import android.app.Application;

public final class x {

    private x() {
    }

    public static boolean isDebug() {
        return Ext.debug;
    }

    /**
     * The Application given to Ext.init. Before that, the Application Android is creating (the
     * code reaches x.app() from static initializers that may run first); null if there is none.
     */
    public static Application app() {
        if (Ext.app == null) {
            try {
                return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                // This gives null here, while xUtils throws and asks for x.Ext.init.
                return null;
            }
        }
        return Ext.app;
    }

    public static DbManager getDb(DbManager.DaoConfig daoConfig) {
        return new DbManager(app(), daoConfig);
    }

    public static class Ext {
        private static boolean debug;
        private static Application app;

        private Ext() {
        }

        /** A process has one Application; the latest one given is kept (a test runner makes one per test). */
        public static void init(Application app) {
            Ext.app = app;
        }

        public static void setDebug(boolean debug) {
            Ext.debug = debug;
        }
    }
}
