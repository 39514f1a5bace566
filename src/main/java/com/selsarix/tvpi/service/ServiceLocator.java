package com.selsarix.tvpi.service;

import com.selsarix.tvpi.service.api.AccountApi;
import com.selsarix.tvpi.service.api.impl.AccountApiImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one instance per service interface, created on first use from the implementation
 * registered for it (the same design as the video-call module's ServiceLocator).
 */
public class ServiceLocator {

    private static final Map<Class<?>, Object> instances = new HashMap<>();
    private static final Map<Class<?>, Class<?>> implementations = new HashMap<>();

    static {
        implementations.put(AccountApi.class, AccountApiImpl.class);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> serviceInterface) {
        if (!serviceInterface.isInterface()) {
            throw new IllegalArgumentException("only accept interface: " + serviceInterface);
        }
        synchronized (instances) {
            Object instance = instances.get(serviceInterface);
            if (instance == null) {
                Class<?> impl = implementations.get(serviceInterface);
                if (impl == null) {
                    throw new IllegalArgumentException("no implementation registered for " + serviceInterface);
                }
                try {
                    instance = impl.newInstance();
                } catch (InstantiationException | IllegalAccessException e) {
                    throw new RuntimeException("Cannot create an instance of " + serviceInterface, e);
                }
                instances.put(serviceInterface, instance);
            }
            return (T) instance;
        }
    }
}
