/*
 * Base for operations run on a Host; each execute returns a Result.
 */
package com.velvera.ipmi.group;

public abstract class Command {
	Object option=null;
	
	abstract public Result execute(Host host);
	
	public void setOption(Object option)
	{
		this.option = option;
	}
}
