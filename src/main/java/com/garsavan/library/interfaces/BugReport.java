/*
 * Its constructor, init and report have empty bodies, so reporting a BugInfo does nothing.
 */
package com.garsavan.library.interfaces;

import com.garsavan.library.interfaces.bean.BugInfo;

public class BugReport {

	public BugReport() {
	}

	public void init() 
	{
	}

	public void report(BugInfo bug) 
	{
	}
}
