/*
 * Repeats the module's R ids as constants under one class, so code reads them from here. Each int
 * equals the R value it copies, and the styleable array is the same array object, not a copy.
 */
package com.obralix.nokalite.common;

import com.obralix.nokalite.R;

/**
 * The resources of the common module, by the names its code reads.
 */
public final class ResourceIds {

    /**
     * The attribute array together with its indexes, used to read the shadow layout's attributes
     * from a TypedArray.
     */
    public static final class Styleable {
        public static final int[] Fp_ShadowLayout = R.styleable.Fp_ShadowLayout;
        public static final int Fp_ShadowLayout_fp_round_corner = R.styleable.Fp_ShadowLayout_fp_round_corner;
        public static final int Fp_ShadowLayout_fp_shadowColor = R.styleable.Fp_ShadowLayout_fp_shadowColor;
        public static final int Fp_ShadowLayout_fp_shadowRadius = R.styleable.Fp_ShadowLayout_fp_shadowRadius;
        public static final int Fp_ShadowLayout_fp_shadowRoundRadius = R.styleable.Fp_ShadowLayout_fp_shadowRoundRadius;
        public static final int Fp_ShadowLayout_fp_shadowShape = R.styleable.Fp_ShadowLayout_fp_shadowShape;
        public static final int Fp_ShadowLayout_fp_shadowSide = R.styleable.Fp_ShadowLayout_fp_shadowSide;
    }

    /**
     * The three drawable ids, with names as they appear in R.
     */
    public static final class drawable {
        public static final int live_room_avatar_boy = R.drawable.live_room_avatar_boy;
        public static final int live_room_avatar_girl = R.drawable.live_room_avatar_girl;
        public static final int metu_pic_place_holder = R.drawable.metu_pic_place_holder;
    }
}
