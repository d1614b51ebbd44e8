package com.vellalor.driver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.vellalor.driver.activity.MainActivity;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Starts the app under Robolectric, its host here (run by the README's start command; surefire's
 * default pattern skips it). Robolectric creates MyApplication from the manifest; this run then
 * creates each service that the app asked to start and gives it its start command, opens
 * MainActivity, lets the main looper run and prints what started.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application created by Robolectric: " + app.getClass().getName());
        Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
        for (int second = 0; second < 30; second++) {
            startRequested(app, services);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        System.out.println("Services started: " + services.keySet());
        System.out.println("Activity open: " + main.getClass().getName() + ", title " + main.getTitle());
    }

    @SuppressWarnings("unchecked")
    private static void startRequested(Application app, Map<String, ServiceController<? extends Service>> services)
            throws ClassNotFoundException {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            if (!services.containsKey(name)) {
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(name);
                services.put(name, Robolectric.buildService(type, intent).create());
                System.out.println("Created " + name);
            }
            services.get(name).withIntent(intent).startCommand(0, 1);
        }
    }
}
