package com.fc.clock.api.request;

import java.io.Serializable;

/**
 * Base of the face report requests; the server echoes the body back as the report's request info.
 */
public class ReportRequestBody implements Serializable {
}
