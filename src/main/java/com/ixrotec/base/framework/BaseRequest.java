package com.ixrotec.base.framework;

import java.io.Serializable;

/**
 * Base of the JSON bodies sent to the face API; each request declares its own fields.
 */
public class BaseRequest implements Serializable {
}
