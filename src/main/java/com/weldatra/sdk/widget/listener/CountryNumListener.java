/*
 * Callback receiving a loaded list of PhoneCode entries.
 */
package com.weldatra.sdk.widget.listener;

import com.weldatra.sdk.entity.PhoneCode;

import java.util.ArrayList;

public interface CountryNumListener {

    void getNumData(ArrayList<PhoneCode> codes);
}
