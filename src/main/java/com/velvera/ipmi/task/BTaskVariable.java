/*
 * Maps variable names to replacement values for one task flow, keeping names in ascending string
 * order. getNames gives BTaskFlow the names to match against command tokens, and get returns null
 * for an unknown name.
 */
package com.velvera.ipmi.task;

import java.util.SortedMap;
import java.util.TreeMap;

public class BTaskVariable {
  SortedMap<String,String> variableMapping = new TreeMap<String,String>();

  public void put(String name ,String value) {
    variableMapping.put(name,value);
  }

  public String get(String name) {
    return variableMapping.get(name);
  }
  
  public String[] getNames() {
    String[] names = new String[variableMapping.keySet().size()];
    return variableMapping.keySet().toArray(names);
  }
  
  /**
   * Demo that fills five variables and prints each name and value pair in sorted order, from
   * a,valuea to e,valuee.
   */
  public static void main(String[] args){
    BTaskVariable b = new BTaskVariable();
    b.put("a","valuea");
    b.put("b","valueb");
    b.put("c","valuec");
    b.put("d","valued");
    b.put("e","valuee");
    
    String[] names = b.getNames();
    for (int i=0;i < names.length; i++) {
      System.out.println(names[i]+","+b.get(names[i]));
    }
      
  }
}
