/*
 * Callback with one method that is handed the object reporting a disconnect.
 */
package com.velvera.ipmi.blade;

public interface DisconnectListener {

    public void disconnect(Object sender);
}
