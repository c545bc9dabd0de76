package com.dalnovan.kolonmini.service;

import com.dalnovan.aspdealer.services.BaseRegistrationService;
import com.dalnovan.kolonmini.R;

/**
 * Push registration for this app: its sender id is the gcm_sender_id string.
 */
public class RegistrationIntentService extends BaseRegistrationService {
    @Override
    public String getSenderId() {
        return getString(R.string.gcm_sender_id);
    }
}
