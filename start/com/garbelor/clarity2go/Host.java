package com.garbelor.clarity2go;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * The host's part that Robolectric leaves out: it runs the services whose start and stop intents
 * Robolectric only records, ends a service that stopped itself, and runs the main looper in real
 * time so that the services' background loops feed the screen.
 */
public class Host {
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId = 0;

    /**
     * Handles the recorded service intents and self-stops once, then runs what the main looper
     * holds.
     */
    public void step() {
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        for (String name : services.keySet().toArray(new String[0])) {
            if (shadowOf(services.get(name).get()).isStoppedBySelf()) {
                services.remove(name).destroy();
            }
        }
        Intent intent;
        while ((intent = application.getNextStartedService()) != null) {
            service(intent).withIntent(intent).startCommand(0, ++startId);
        }
        while ((intent = application.getNextStoppedService()) != null) {
            ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
            if (service != null) {
                service.destroy();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Steps for the given real time.
     */
    public void run(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            step();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        step();
    }

    /**
     * The running instance of a service class, or null.
     */
    public <T extends Service> T get(Class<T> serviceClass) {
        ServiceController<? extends Service> service = services.get(serviceClass.getName());
        return service == null ? null : serviceClass.cast(service.get());
    }

    @SuppressWarnings("unchecked")
    private ServiceController<? extends Service> service(Intent intent) {
        String name = intent.getComponent().getClassName();
        if (!services.containsKey(name)) {
            try {
                Class<? extends Service> serviceClass = (Class<? extends Service>) Class.forName(name);
                services.put(name, Robolectric.buildService(serviceClass, intent).create());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return services.get(name);
    }
}
