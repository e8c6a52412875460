package com.fc.clock.api.request;

import java.io.Serializable;

/**
 * Body of the calls that send nothing: serialised as {}.
 */
public class EmptyRequest implements Serializable {
}
