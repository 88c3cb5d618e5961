/*
 * Stand-in for the Bukkit API, so that the plugins build and run here: a service's registered
 * provider.
 */
package org.bukkit.plugin;

public class RegisteredServiceProvider<T> {

    private final T provider;

    public RegisteredServiceProvider(T provider) {
        this.provider = provider;
    }

    public T getProvider() {
        return provider;
    }
}
