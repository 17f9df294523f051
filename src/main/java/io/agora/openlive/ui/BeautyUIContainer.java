/*
 * Drives a two-page beauty panel: page 0 offers None, five preset levels and a Custom entry, and
 * page 1 holds whitening and smoothing seek bars. Each choice sends LIGHTENING and SMOOTHNESS
 * intensities to BeautyHelper and saves the choice through SpUtils under SP_FILE_BEAUTY_KEY_LEVEL:
 * -1 for none, 0 for custom, 1 to 5 for presets. Custom values are kept under their own keys. bind
 * wires the back and close buttons, installs the pager and then restores the highlight.
 * applyHighLight waits until the adapter has built both pages, because the markers and labels it
 * changes are looked up only when those pages are instantiated.
 */
package io.agora.openlive.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.dordeno.vivashow.library.commonutils.SpUtils;

import io.agora.openlive.AppResources;
import io.agora.openlive.helper.BeautyHelper;

/**
 * Owns no views of its own: everything comes from the root passed to bind and from the pages the
 * adapter inflates.
 */
public class BeautyUIContainer {

    /**
     * Read by every click and seek bar listener to load and store beauty settings. bind sets it
     * before the pager can build any page.
     */
    Context context;

    private RelativeLayout tabLayout;
    private ViewPager viewPager;
    private ImageView backButton;
    private ImageView closeButton;


    private View mainTab;
    private View customTab;

    /**
     * Selection markers on page 0. applyHighLight shows exactly one of them and makes the rest
     * INVISIBLE.
     */
    private View noneSelected;
    private View customSelected;
    private View level1Selected;
    private View level2Selected;
    private View level3Selected;
    private View level4Selected;
    private View level5Selected;

    /**
     * Preset labels. The selected preset's label turns black and the others white; None and Custom
     * have no label field, so they only switch markers.
     */
    private TextView level1Text;
    private TextView level2Text;
    private TextView level3Text;
    private TextView level4Text;
    private TextView level5Text;

    /**
     * Assigned when page 1 is instantiated. Their starting positions come from the saved custom
     * values, each defaulting to 0.
     */
    private BeautySeekBar whitenSeekBar;
    private BeautySeekBar smoothSeekBar;
    private TextView whitenValueText;
    private TextView smoothValueText;

    private OnCloseListener closeListener;

    /**
     * Clickable rows on page 0. Each is assigned in instantiateItem together with its click
     * listener.
     */
    private RelativeLayout mainNone;
    private RelativeLayout mainCustom;
    private RelativeLayout mainLevel1;
    private RelativeLayout mainLevel2;
    private RelativeLayout mainLevel3;
    private RelativeLayout mainLevel4;
    private RelativeLayout mainLevel5;

    /**
     * Binds immediately, so root must already contain the tab bar, pager, back and close views.
     */
    public BeautyUIContainer(View root, Context context){
        bind(root, context);
    }

    /**
     * Sets context first because the pager pages and restoreHighLight both read SpUtils through
     * it. Calling it again replaces the adapter and the button listeners.
     */
    public void bind(View root, Context context){
        this.context = context;
        tabLayout = root.findViewById(AppResources.id.rl_beauty_tab);
        viewPager = root.findViewById(AppResources.id.vp_beauty);
        backButton = root.findViewById(AppResources.id.iv_beauty_back);
        // Leads from the custom page back to the preset page and shows the tab bar again. The back
        // button becomes visible only when Custom is chosen.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
                tabLayout.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.GONE);
            }
        });
        closeButton = root.findViewById(AppResources.id.iv_beauty_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set through setOnCloseListener, a tap does nothing.
                if(closeListener!=null){
                    closeListener.onClose();
                }
            }
        });

        // The adapter must be installed before restoreHighLight. If the pages are not built yet,
        // applyHighLight keeps retrying until they are.
        setupPager();
        restoreHighLight();
    }

    /**
     * Installs a fixed two-page adapter: position 0 is the preset list and any other position is
     * the custom page. Each instantiation reassigns the view fields, so they point at the most
     * recently inflated page.
     */
    public void setupPager(){
        viewPager.setAdapter(new androidx.viewpager.widget.PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
                // Pages are keyed by their own root view, which is what instantiateItem returns.
                return view==o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view;
                if(position==0){
                    // Inflated without a parent; it is attached to the container at the end of
                    // instantiateItem.
                    view = View.inflate(container.getContext(), AppResources.layout.live_onetoone_camera_beauty_tab_main, null);
                    mainTab = view;

                    noneSelected = view.findViewById(AppResources.id.v_beauty_main_none_select);
                    customSelected = view.findViewById(AppResources.id.v_beauty_main_custom_select);
                    level1Selected = view.findViewById(AppResources.id.v_beauty_main_1_select);
                    level2Selected = view.findViewById(AppResources.id.v_beauty_main_2_select);
                    level3Selected = view.findViewById(AppResources.id.v_beauty_main_3_select);
                    level4Selected = view.findViewById(AppResources.id.v_beauty_main_4_select);
                    level5Selected = view.findViewById(AppResources.id.v_beauty_main_5_select);

                    level1Text = view.findViewById(AppResources.id.tv_beauty_main_1);
                    level2Text = view.findViewById(AppResources.id.tv_beauty_main_2);
                    level3Text = view.findViewById(AppResources.id.tv_beauty_main_3);
                    level4Text = view.findViewById(AppResources.id.tv_beauty_main_4);
                    level5Text = view.findViewById(AppResources.id.tv_beauty_main_5);

                    mainNone = view.findViewById(AppResources.id.rl_beauty_main_none);
                    // None sends 0 for both effects and saves -1, which restoreHighLight maps back
                    // to HighLight.None.
                    mainNone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            applyHighLight(HighLight.None);
                            BeautyHelper.setIntensity("LIGHTENING", 0);
                            BeautyHelper.setIntensity("SMOOTHNESS", 0);
                            SpUtils.putInt(context, "SP_FILE_BEAUTY_KEY_LEVEL", -1);
                        }
                    });

                    mainLevel1 = view.findViewById(AppResources.id.rl_beauty_main_1);
                    // Presets send fixed pairs: lightening 15, 30, 45, 60, 80 and smoothness 20,
                    // 40, 60, 80, 100 for levels 1 to 5. Saving a non-zero level also makes the
                    // custom seek bars stop applying their values, since they act only while the
                    // saved level is 0.
                    mainLevel1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            applyHighLight(HighLight.One);
                            BeautyHelper.setIntensity("LIGHTENING", 15);
                            BeautyHelper.setIntensity("SMOOTHNESS", 20);
                            SpUtils.putInt(context, "SP_FILE_BEAUTY_KEY_LEVEL", 1);
                        }
                    });

                    mainLevel2 = view.findViewById(AppResources.id.rl_beauty_main_2);
                    mainLevel2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            applyHighLight(HighLight.Two);
                            BeautyHelper.setIntensity("LIGHTENING", 30);
                            BeautyHelper.setIntensity("SMOOTHNESS", 40);
                            SpUtils.putInt(context, "SP_FILE_BEAUTY_KEY_LEVEL", 2);
                        }
                    });


                    mainLevel3 = view.findViewById(AppResources.id.rl_beauty_main_3);
                    mainLevel3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            applyHighLight(HighLight.Three);
                            BeautyHelper.setIntensity("LIGHTENING", 45);
                            BeautyHelper.setIntensity("SMOOTHNESS", 60);
                            SpUtils.putInt(context, "SP_FILE_BEAUTY_KEY_LEVEL", 3);
                        }
                    });

                    mainLevel4 = view.findViewById(AppResources.id.rl_beauty_main_4);
                    mainLevel4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            applyHighLight(HighLight.Four);
                            BeautyHelper.setIntensity("LIGHTENING", 60);
                            BeautyHelper.setIntensity("SMOOTHNESS", 80);
                            SpUtils.putInt(context, "SP_FILE_BEAUTY_KEY_LEVEL", 4);
                        }
                    });


                    mainLevel5 = view.findViewById(AppResources.id.rl_beauty_main_5);
                    mainLevel5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            applyHighLight(HighLight.Five);
                            BeautyHelper.setIntensity("LIGHTENING", 80);
                            BeautyHelper.setIntensity("SMOOTHNESS", 100);
                            SpUtils.putInt(context, "SP_FILE_BEAUTY_KEY_LEVEL", 5);
                        }
                    });

                    mainCustom = view.findViewById(AppResources.id.rl_beauty_main_custom);
                    // Opens page 1 and re-applies the stored custom values, each 0 if never saved.
                    // Level 0 is written before those values are read, so later seek bar moves
                    // pass their guard and are applied and saved.
                    mainCustom.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewPager.setCurrentItem(1);
                            backButton.setVisibility(View.VISIBLE);
                            applyHighLight(HighLight.Custom);
                            SpUtils.putInt(context, "SP_FILE_BEAUTY_KEY_LEVEL", 0);
                            int whiteness = SpUtils.getInt(context,"SP_FILE_BEAUTY_KEY_WHITENUM",0);
                            BeautyHelper.setIntensity("SMOOTHNESS", SpUtils.getInt(context,"SP_FILE_BEAUTY_KEY_SMOOTHNUM",0));
                            BeautyHelper.setIntensity("LIGHTENING", whiteness);
                        }
                    });
                }
                else{
                    // Each seek bar gets its saved value before its listener is attached, so
                    // restoring the position does not pass through the listener below.
                    view = View.inflate(container.getContext(), AppResources.layout.live_onetoone_camera_beauty_tab_custom, null);
                    customTab = view;

                    whitenValueText = view.findViewById(AppResources.id.tv_whitening_value);
                    whitenSeekBar = view.findViewById(AppResources.id.bsb_whitening);
                    int whiteness = SpUtils.getInt(context,"SP_FILE_BEAUTY_KEY_WHITENUM",0);
                    whitenSeekBar.setProgress(whiteness);
                    whitenSeekBar.setOnSeekBarChangeListener(new BeautySeekBar.BeautySeekBarListener() {
                        @Override
                        public void onStartTracking(BeautySeekBar seekbar, long progress) {

                        }

                        @Override
                        public void onStopTracking(BeautySeekBar seekbar, long progress) {
                        }

                        @Override
                        public void onProgressChanged(BeautySeekBar seekbar, long progress, boolean isFromUser) {
                            // The label always follows the bar, but the effect and the stored
                            // value change only while the saved level is 0. The guard's default of
                            // 3 treats a device with nothing saved as preset 3. Example: after
                            // picking level 2, moving the bar to 40 shows "+ 40" and leaves
                            // LIGHTENING at 30.
                            whitenValueText.setText("+ "+progress);
                            if (SpUtils.getInt(context, "SP_FILE_BEAUTY_KEY_LEVEL", 3) != 0) {
                                return;
                            }
                            // Progress arrives as a long and is cast to int. The stored value is
                            // what the Custom row and the next build of this page read back.
                            BeautyHelper.setIntensity("LIGHTENING", (int) progress);
                            //record progress for restore
                            SpUtils.putInt(context,"SP_FILE_BEAUTY_KEY_WHITENUM", (int) progress);
                        }
                    });

                    smoothValueText = view.findViewById(AppResources.id.tv_smooth_value);
                    smoothSeekBar = view.findViewById(AppResources.id.bsb_smooth);
                    smoothSeekBar.setProgress(SpUtils.getInt(context,"SP_FILE_BEAUTY_KEY_SMOOTHNUM",0));
                    smoothSeekBar.setOnSeekBarChangeListener(new BeautySeekBar.BeautySeekBarListener() {
                        @Override
                        public void onStartTracking(BeautySeekBar seekbar, long progress) {

                        }

                        @Override
                        public void onStopTracking(BeautySeekBar seekbar, long progress) {
                        }

                        @Override
                        public void onProgressChanged(BeautySeekBar seekbar, long progress, boolean isFromUser) {
                            smoothValueText.setText("+ "+progress);
                            // Same Custom-only guard as the whitening bar. Outside custom mode,
                            // neither SMOOTHNESS nor the stored smoothing value changes.
                            if (SpUtils.getInt(context, "SP_FILE_BEAUTY_KEY_LEVEL", 3) != 0) {
                                return;
                            }
                            BeautyHelper.setIntensity("SMOOTHNESS", (int) progress);
                            //record progress for restore
                            SpUtils.putInt(context,"SP_FILE_BEAUTY_KEY_SMOOTHNUM", (int) progress);
                        }
                    });
                }

                // The adapter attaches the page itself, as PagerAdapter expects, and destroyItem
                // detaches it again.
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

        });

    }

    /**
     * Only restores the highlight; no intensities are sent to BeautyHelper here. A missing key
     * reads as 3, so preset 3 is highlighted on first use, and a value outside -1 to 5 leaves the
     * markers as they are.
     */
    public void restoreHighLight(){
        int level = SpUtils.getInt(context,"SP_FILE_BEAUTY_KEY_LEVEL", 3);
        switch (level){
            case -1:
                applyHighLight(HighLight.None);
                break;
            case 0:
                applyHighLight(HighLight.Custom);
                break;
            case 1:
                applyHighLight(HighLight.One);
                break;
            case 2:
                applyHighLight(HighLight.Two);
                break;
            case 3:
                applyHighLight(HighLight.Three);
                break;
            case 4:
                applyHighLight(HighLight.Four);
                break;
            case 5:
                applyHighLight(HighLight.Five);
                break;
        }
    }

    /**
     * Latest requested highlight. The delayed retry reads this field rather than its own argument,
     * so if several calls arrive before the pages exist, only the last one takes effect.
     */
    private HighLight highLight= HighLight.Three;
    public void applyHighLight(HighLight highLight){
        this.highLight = highLight;

        // Until both pages are instantiated, the marker and label fields may still be null. The
        // call reposts itself on the pager's handler every 50 ms, with no limit on retries.
        if(mainTab==null || customTab==null){
            //wating for page setup
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    applyHighLight(BeautyUIContainer.this.highLight);
                }
            },50);
            return;
        }

        // Each case shows one marker and hides the others with INVISIBLE, which keeps their space
        // in the layout. The chosen preset's label turns black and the rest white; None and Custom
        // leave all five labels white.
        switch (highLight){
            case None:{
                noneSelected.setVisibility(View.VISIBLE);
                customSelected.setVisibility(View.INVISIBLE);
                level1Selected.setVisibility(View.INVISIBLE);
                level2Selected.setVisibility(View.INVISIBLE);
                level3Selected.setVisibility(View.INVISIBLE);
                level4Selected.setVisibility(View.INVISIBLE);
                level5Selected.setVisibility(View.INVISIBLE);

                level1Text.setTextColor(Color.WHITE);
                level2Text.setTextColor(Color.WHITE);
                level3Text.setTextColor(Color.WHITE);
                level4Text.setTextColor(Color.WHITE);
                level5Text.setTextColor(Color.WHITE);
            }
            break;
            case Custom:{
                noneSelected.setVisibility(View.INVISIBLE);
                customSelected.setVisibility(View.VISIBLE);
                level1Selected.setVisibility(View.INVISIBLE);
                level2Selected.setVisibility(View.INVISIBLE);
                level3Selected.setVisibility(View.INVISIBLE);
                level4Selected.setVisibility(View.INVISIBLE);
                level5Selected.setVisibility(View.INVISIBLE);

                level1Text.setTextColor(Color.WHITE);
                level2Text.setTextColor(Color.WHITE);
                level3Text.setTextColor(Color.WHITE);
                level4Text.setTextColor(Color.WHITE);
                level5Text.setTextColor(Color.WHITE);
            }
            break;
            case One:{
                noneSelected.setVisibility(View.INVISIBLE);
                customSelected.setVisibility(View.INVISIBLE);
                level1Selected.setVisibility(View.VISIBLE);
                level2Selected.setVisibility(View.INVISIBLE);
                level3Selected.setVisibility(View.INVISIBLE);
                level4Selected.setVisibility(View.INVISIBLE);
                level5Selected.setVisibility(View.INVISIBLE);

                level1Text.setTextColor(Color.BLACK);
                level2Text.setTextColor(Color.WHITE);
                level3Text.setTextColor(Color.WHITE);
                level4Text.setTextColor(Color.WHITE);
                level5Text.setTextColor(Color.WHITE);
            }
            break;
            case Two:{
                noneSelected.setVisibility(View.INVISIBLE);
                customSelected.setVisibility(View.INVISIBLE);
                level1Selected.setVisibility(View.INVISIBLE);
                level2Selected.setVisibility(View.VISIBLE);
                level3Selected.setVisibility(View.INVISIBLE);
                level4Selected.setVisibility(View.INVISIBLE);
                level5Selected.setVisibility(View.INVISIBLE);

                level1Text.setTextColor(Color.WHITE);
                level2Text.setTextColor(Color.BLACK);
                level3Text.setTextColor(Color.WHITE);
                level4Text.setTextColor(Color.WHITE);
                level5Text.setTextColor(Color.WHITE);
            }
            break;
            case Three:{
                noneSelected.setVisibility(View.INVISIBLE);
                customSelected.setVisibility(View.INVISIBLE);
                level1Selected.setVisibility(View.INVISIBLE);
                level2Selected.setVisibility(View.INVISIBLE);
                level3Selected.setVisibility(View.VISIBLE);
                level4Selected.setVisibility(View.INVISIBLE);
                level5Selected.setVisibility(View.INVISIBLE);

                level1Text.setTextColor(Color.WHITE);
                level2Text.setTextColor(Color.WHITE);
                level3Text.setTextColor(Color.BLACK);
                level4Text.setTextColor(Color.WHITE);
                level5Text.setTextColor(Color.WHITE);
            }
            break;
            case Four:{
                noneSelected.setVisibility(View.INVISIBLE);
                customSelected.setVisibility(View.INVISIBLE);
                level1Selected.setVisibility(View.INVISIBLE);
                level2Selected.setVisibility(View.INVISIBLE);
                level3Selected.setVisibility(View.INVISIBLE);
                level4Selected.setVisibility(View.VISIBLE);
                level5Selected.setVisibility(View.INVISIBLE);

                level1Text.setTextColor(Color.WHITE);
                level2Text.setTextColor(Color.WHITE);
                level3Text.setTextColor(Color.WHITE);
                level4Text.setTextColor(Color.BLACK);
                level5Text.setTextColor(Color.WHITE);
            }
            break;
            case Five:{
                noneSelected.setVisibility(View.INVISIBLE);
                customSelected.setVisibility(View.INVISIBLE);
                level1Selected.setVisibility(View.INVISIBLE);
                level2Selected.setVisibility(View.INVISIBLE);
                level3Selected.setVisibility(View.INVISIBLE);
                level4Selected.setVisibility(View.INVISIBLE);
                level5Selected.setVisibility(View.VISIBLE);

                level1Text.setTextColor(Color.WHITE);
                level2Text.setTextColor(Color.WHITE);
                level3Text.setTextColor(Color.WHITE);
                level4Text.setTextColor(Color.WHITE);
                level5Text.setTextColor(Color.BLACK);
            }
            break;
        }
    }

    /**
     * Highlight states are not saved by name; restoreHighLight converts the saved integer level
     * into one of them.
     */
    enum HighLight{
        None,
        Custom,
        One,
        Two,
        Three,
        Four,
        Five
    }

    /**
     * Only one listener is kept: a later call replaces it, and null turns the close callback off.
     */
    public void setOnCloseListener(OnCloseListener listener){
        this.closeListener = listener;
    }

    /**
     * Called by the close button. Hiding or removing the panel is left to the implementer.
     */
    public interface OnCloseListener{
        void onClose();
    }
}
