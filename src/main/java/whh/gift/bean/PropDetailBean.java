package whh.gift.bean;

import java.io.Serializable;

/**
 * A detail entry of a gift.
 */
public class PropDetailBean implements Serializable {
}
