package com.fc.clock.api.request;

import java.io.Serializable;

/**
 * face_cos_token: asks for a temporary upload credential; nothing to send.
 */
public class CosTokenRequest implements Serializable {
}
