// Stand-in for React Native (com.facebook.react, JS engine, not served): a plain host that runs no JS; only the members this app calls.
package com.facebook.react.uimanager;

/** Native view type exposed to JS (none are used without JS). */
public abstract class ViewManager {
    public abstract String getName();
}
