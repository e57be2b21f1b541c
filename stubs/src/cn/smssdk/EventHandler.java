package cn.smssdk;

/**
 * Stand-in for the SMS verification SDK's EventHandler, which no package registry serves;
 * written for this project from its caller (RegisterActivity). Subclass it and override
 * afterEvent; SMSSDK calls it on a background thread.
 */
public class EventHandler {

    /**
     * @param event  SMSSDK.EVENT_GET_VERIFICATION_CODE or SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE
     * @param result SMSSDK.RESULT_COMPLETE or SMSSDK.RESULT_ERROR
     * @param data   a Throwable saying what went wrong when result is RESULT_ERROR
     */
    public void afterEvent(int event, int result, Object data) {
    }
}
