package him.hbqianze.jiangsushanghui.utils;

/** Posted on EventBus when a member or the profile changed; the message is the changed member's JSON. */
public class MessageEvent {

    private final String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
