/*
 * Instance creates the shared object lazily on the first call, and synchronized makes concurrent
 * first calls still end with one instance.
 */
package com.zennovan.baburaj.myroute;

/**
 * One session object for the whole app. It holds the user's name, which is null until one is known.
 */
public class SingletonSession {

    private static SingletonSession instance;
    private String name;

    public static synchronized SingletonSession Instance() {
        if (instance == null) {
            instance = new SingletonSession();
        }
        return instance;
    }

    public String getName() {
        return name;
    }
}
