// Stand-in for SMSSDK's event handler (cn.smssdk, not served here): told how a request for a code
// or a submitted code ended (result SMSSDK.RESULT_COMPLETE when it succeeded).
package cn.smssdk;

public abstract class EventHandler {
    public abstract void afterEvent(int event, int result, Object data);
}
