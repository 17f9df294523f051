/*
 * One entry of the goods release reply, holding the released item's catalogue data in a nested
 * GoodsDto.
 */
package whh.gift.bean;

import java.io.Serializable;

public class GoodsReleaseResult implements Serializable{


    public GoodsDto goodsDto;

    public GoodsDto getGoodsDto() {
        return goodsDto;
    }

    public void setGoodsDto(GoodsDto goodsDto) {
        this.goodsDto = goodsDto;
    }

    /**
     * The nested item carries catalogue, effect and visibility fields and, unlike the outer class,
     * does not implement Serializable.
     */
    public static class GoodsDto {

        public String gmtModify;
        public int serial;
        public int subCategory;
        public int superCategory;
        public String appId;
        public int productId;
        public int effectSize;
        public String effect;
        public String id;
        public String gmtCreate;
        public String lang;
        public String title;
        public int extendType;
        public int charm;
        public int effectDuration;
        public String explain;
        public int version;
        public int status;
        public String url;
        public int minLevel;
        public int broadcast;
    }
}
