package com.fc.clock.api.result;

import com.ft.lib_common.network.response.BaseResult;

/**
 * logout: nothing is read from the answer.
 */
public class LogoutResult extends BaseResult {
}
