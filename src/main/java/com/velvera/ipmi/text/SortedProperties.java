package com.velvera.ipmi.text;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

/**
 * Properties that list and store their keys in sorted order.
 */
public class SortedProperties extends Properties {

    @Override
    public synchronized Enumeration<Object> keys() {
        return Collections.enumeration(new TreeSet<Object>(super.keySet()));
    }

    @Override
    public Set<Object> keySet() {
        return Collections.synchronizedSet(new TreeSet<Object>(super.keySet()));
    }

    @Override
    public Enumeration<?> propertyNames() {
        return Collections.enumeration(new TreeSet<String>(stringPropertyNames()));
    }
}
