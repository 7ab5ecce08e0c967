// Stand-in for SMSSDK (cn.smssdk, the SMS verification-code service, not served here): no SMS is
// sent. It answers as the service would for the test account set below: a code is sent only to
// TEST_PHONE (other numbers get an error), and that number's code is TEST_CODE, right once after
// it was sent. Like the service, it tells the registered EventHandlers on a background thread.
package cn.smssdk;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SMSSDK {
    /** The stand-in's settings: the test account's phone number and the code it receives. */
    public static String TEST_PHONE = "13800138000";
    public static String TEST_CODE = "1234";

    public static final int RESULT_COMPLETE = -1;
    private static final int RESULT_ERROR = 0;
    private static final int EVENT_GET_VERIFICATION_CODE = 2;
    private static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    private static final List<EventHandler> handlers = new CopyOnWriteArrayList<>();
    /** The numbers (with their country code) a code was sent to and not yet used. */
    private static final Set<String> codesSent = ConcurrentHashMap.newKeySet();

    public static void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static void unregisterAllEventHandler() {
        handlers.clear();
    }

    public static void getVerificationCode(String country, String phone) {
        boolean sent = TEST_PHONE.equals(phone);
        if (sent) codesSent.add(country + " " + phone);
        tell(EVENT_GET_VERIFICATION_CODE, sent, sent ? Boolean.TRUE : new Throwable("no SMS to " + phone));
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        boolean right = TEST_CODE.equals(code) && codesSent.remove(country + " " + phone);
        tell(EVENT_SUBMIT_VERIFICATION_CODE, right, right ? phone : new Throwable("wrong code"));
    }

    private static void tell(final int event, final boolean complete, final Object data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (EventHandler handler : handlers) {
                    handler.afterEvent(event, complete ? RESULT_COMPLETE : RESULT_ERROR, data);
                }
            }
        }).start();
    }
}
