// Stand-in for GrowingIO's analytics client (com.growingio.android.sdk.collection.GrowingIO): keeps the user id and the tracked events.
package com.growingio.android.sdk.collection;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class GrowingIO {

    private static GrowingIO instance = new GrowingIO(null, null);

    private final Application application;
    private final Configuration configuration;
    private String userId;
    private final List<String> events = new ArrayList<>();

    private GrowingIO(Application application, Configuration configuration) {
        this.application = application;
        this.configuration = configuration;
    }

    public static GrowingIO startWithConfiguration(Application application, Configuration configuration) {
        instance = new GrowingIO(application, configuration);
        return instance;
    }

    /** Before startWithConfiguration this is an unstarted client that still keeps what it is given. */
    public static GrowingIO getInstance() {
        return instance;
    }

    public GrowingIO setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    /**
     * Events only go into this list; nothing is sent, unlike GrowingIO, which uploads them.
     */
    public void track(String eventId) {
        events.add(eventId);
    }
}
