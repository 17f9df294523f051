/*
 * Response to a sent gift; senderGold is a String, not a number.
 */
package whh.gift.bean;

/**
 * The answer to a sent gift: the sender's gold after paying for it.
 */
public class SendGiftResult {

    public String senderGold;
}
