/*
 * Parameters for the goods release query: just the user whose released goods are requested.
 */
package whh.gift.bean;

import com.obralix.nokalite.common.user.BaseAo;

public class GoodsAo extends BaseAo {

    public String userId;
}
