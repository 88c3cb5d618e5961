/*
 * Stand-in for the Bukkit API, so that the plugins build and run here: the providers of services
 * such as Vault's, by service type.
 */
package org.bukkit.plugin;

import java.util.HashMap;
import java.util.Map;

public class ServicesManager {

    private final Map<Class<?>, RegisteredServiceProvider<?>> registrations = new HashMap<>();

    public <T> void register(Class<T> service, T provider) {
        registrations.put(service, new RegisteredServiceProvider<>(provider));
    }

    /** Null when nothing provides the service. */
    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return (RegisteredServiceProvider<T>) registrations.get(service);
    }
}
