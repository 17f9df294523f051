/*
 * Comment tag with a display count, ordered ascending by sort; compareTo needs sort to be non-null
 * on both sides.
 */
package com.obralix.nokalite.nokalite.mine.data;

import java.io.Serializable;

public class TagBean implements Serializable, Comparable<TagBean> {
    public String tag;
    public String num;
    public Integer sort;

    @Override
    public int compareTo(TagBean o) {
        return this.sort.compareTo(o.sort);
    }
}
