/*
 * Stand-in for the Bukkit API, so that the plugins build and run here: hands each event to every
 * EventHandler method whose parameter takes it, lowest priority first.
 */
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

    private record Registration(Listener listener, Method method, EventPriority priority) {
    }

    private final List<Registration> registrations = new ArrayList<>();

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            if (handler != null && method.getParameterCount() == 1) {
                registrations.add(new Registration(listener, method, handler.priority()));
            }
        }
        registrations.sort(Comparator.comparing(Registration::priority));
    }

    public void callEvent(Object event) throws ReflectiveOperationException {
        for (Registration registration : registrations) {
            if (registration.method().getParameterTypes()[0].isInstance(event)) {
                registration.method().invoke(registration.listener(), event);
            }
        }
    }

    /** Forgets every listener, as when all plugins are disabled. */
    public void clear() {
        registrations.clear();
    }
}
