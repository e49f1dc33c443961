package com.ixrotec.base.framework;

import java.io.Serializable;

/**
 * Base of the app's JSON beans; Serializable so a bean can travel in a Bundle.
 */
public class BaseEntity implements Serializable {
}
