/*
 * Hands out one lazily created instance per service interface, built by reflection from the
 * implementation class registered in the static block. Calls to get lock the instance map, so the
 * first caller creates the object and later callers receive that same object.
 */
package com.wellaren.videocall.network;

import androidx.annotation.NonNull;

import com.wellaren.videocall.network.api.ApiService;
import com.wellaren.videocall.network.api.impl.ApiServiceImpl;

import java.util.HashMap;
import java.util.Map;

public class ServiceLocator {

    //service实例
    private static final Map<String, Object> instances = new HashMap<>();
    //service接口与实现类的映射
    private static final Map<Class, Class> implementations = new HashMap<>();

    static {
        //将业务层的service接口与之对应的实现类存储到实现映射map中
        implementations.put(ApiService.class, ApiServiceImpl.class);
    }

    /**
     * 获取service实例
     */
    @NonNull
    public static <T> T get(Class<T> serviceInterface) {
        // Only interface types are accepted, since lookups go through the implementations map,
        // whose keys are interfaces.
        if (!serviceInterface.isInterface()) {
            throw new IllegalArgumentException("only accept interface: " + serviceInterface);
        }
        // Cached instances are keyed by the interface's simple name, while implementations are
        // looked up by its Class object.
        synchronized (instances) {
            try {
                String interfaceName = serviceInterface.getSimpleName();
                //如果实例集合中不包含当前业务层所需要的实例
                if (!instances.containsKey(interfaceName)) {
                    //获取serviceInterface所对应的实例
                    Object instance = implementations.get(serviceInterface).newInstance();
                    //将实例存储到实例集合中
                    instances.put(interfaceName, instance);
                    //返回实例对象
                    return (T) instance;
                }
                //直接返回实例对象
                return (T) instances.get(interfaceName);
            } catch (InstantiationException e) {
                throw new RuntimeException("Cannot create an instance of " + serviceInterface, e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException("Cannot create an instance of " + serviceInterface, e);
            }
        }
    }
}
