/*
 * Fresco drawee image view with helpers that change how the image is rounded: as a circle or not,
 * with a border, or with separate corner radii.
 */
package whh.gift.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

public class CamdyImageView extends SimpleDraweeView  {
    public CamdyImageView(Context context) {
        super(context);
    }

    public CamdyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CamdyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置圆角 或者圆形
     */
    public void setOval(boolean oval) {
        // Each helper edits the hierarchy's RoundingParams and passes them back through
        // setRoundingParams so the hierarchy applies the change.
        GenericDraweeHierarchy genericDraweeHierarchy = getHierarchy();
        RoundingParams roundingParams = genericDraweeHierarchy.getRoundingParams();
        // With no params yet it starts from circle params and turns the circle flag off for false;
        // otherwise only the flag on the existing params changes, keeping their border and radii.
        if (roundingParams == null) {
            RoundingParams asCircle = RoundingParams.asCircle();
            if (!oval) {
                asCircle.setRoundAsCircle(false);
            }
            genericDraweeHierarchy.setRoundingParams(asCircle);
        } else {
            roundingParams.setRoundAsCircle(oval);
            genericDraweeHierarchy.setRoundingParams(roundingParams);
        }

    }

    /**
     * 设置 边界线
     *
     * @param color  颜色值
     * @param radius 宽度
     */
    public void setBorder(int color, float radius) {
        GenericDraweeHierarchy genericDraweeHierarchy = getHierarchy();
        RoundingParams roundingParams = genericDraweeHierarchy.getRoundingParams();
        // Without existing params the border comes with circle rounding, so setting only a border
        // also makes the image round.
        if (roundingParams == null) {
            roundingParams = RoundingParams.asCircle();
        }
        roundingParams.setBorder(color, radius);
        genericDraweeHierarchy.setRoundingParams(roundingParams);
    }

    public void setCornerRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        GenericDraweeHierarchy genericDraweeHierarchy = getHierarchy();
        RoundingParams roundingParams = genericDraweeHierarchy.getRoundingParams();
        // Existing params keep their other settings, such as the circle flag and border, and only
        // the corner radii change.
        if (roundingParams == null) {
            roundingParams = RoundingParams.fromCornersRadii(topLeft, topRight, bottomRight, bottomLeft);
        } else {
            roundingParams.setCornersRadii(topLeft, topRight, bottomRight, bottomLeft);
        }

        genericDraweeHierarchy.setRoundingParams(roundingParams);
    }

    /**
     * 设置圆角
     *
     * @param radius 半径
     */
    public void setCornerRadii(float radius) {
        // Applies the same radius to all four corners.
        setCornerRadii(radius, radius, radius, radius);
    }
}
