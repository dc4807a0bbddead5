package jp.co.welrovan.admob.custom;

import java.util.Set;

/**
 * Both setters have empty bodies here, so keywords and test mode are not stored or sent anywhere.
 */
public class AdmobCustomAdRequest {

    /**
     * Set app's keywords.
     */
    public void setKeywords(Set<String> keywords) {}

    /**
     * Set the test mode.
     */
    public void setTestMode(boolean testMode) {}
}
