package com.velvera.ipmi.text;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Properties that list (propertyNames) and store their keys in sorted order.
 */
public class SortedProperties extends Properties {

    @Override
    public Enumeration<?> propertyNames() {
        // Only keys that are strings and have string values are listed, in natural string order.
        return Collections.enumeration(new TreeSet<String>(stringPropertyNames()));
    }

    /**
     * A sorted copy of the entries, which store writes in that order.
     */
    @Override
    public Set<Map.Entry<Object, Object>> entrySet() {
        // TreeMap needs keys that compare with each other, so keys of mixed types throw
        // ClassCastException. Changes to the returned set do not reach these properties.
        TreeMap<Object, Object> sorted = new TreeMap<Object, Object>();
        for (Object key : keySet())
            sorted.put(key, get(key));
        return sorted.entrySet();
    }
}
