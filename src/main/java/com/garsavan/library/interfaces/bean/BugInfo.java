package com.garsavan.library.interfaces.bean;

import java.io.Serializable;

/**
 * A crash report handed to BugReport.report; the code reads no field of it.
 */
public class BugInfo implements Serializable {
}
