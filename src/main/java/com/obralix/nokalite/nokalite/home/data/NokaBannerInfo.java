/*
 * One banner entry from getBannerList. configDrawable is boxed and may be null, while gameId and
 * type default to 0.
 */
package com.obralix.nokalite.nokalite.home.data;

import java.io.Serializable;

public class NokaBannerInfo implements Serializable {

    public String configUrl;
    public String url;
    public String configTitle;
    public String configDesc;
    public Integer configDrawable;

    public int gameId;
    public int type;

}
