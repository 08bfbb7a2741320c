package com.velvera.ipmi.text;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Properties;
import java.util.TreeSet;

/**
 * Properties that list their keys (propertyNames) in sorted order.
 */
public class SortedProperties extends Properties {

    @Override
    public Enumeration<?> propertyNames() {
        return Collections.enumeration(new TreeSet<String>(stringPropertyNames()));
    }
}
