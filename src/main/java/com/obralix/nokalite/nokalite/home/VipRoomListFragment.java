/*
 * Hosts a header with Popular and Joined tab texts above a ViewPager of room lists. onCreateView
 * builds one RoomListFragment2 with isPopular false, passes it with the titles "Popular" and
 * "Joined" to FragmentListPagerAdapter, and restyles the tab texts whenever a page is selected.
 * Tapping a tab text moves the pager to that page. The title bar is sized as the status bar height
 * plus a 48dp bar.
 */
package com.obralix.nokalite.nokalite.home;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.valnevo.framework.util.ContextProvider;
import com.obralix.nokalite.nokalite.R;
import com.dordeno.vivashow.library.commonutils.ClickUtils;
import com.dordeno.vivashow.library.commonutils.DensityUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VipRoomListFragment extends Fragment implements View.OnClickListener {
    private TextView mTvPopular, mTvJoined;
    private View mLinePopular, mLineJoined;
    private ImageView mIvCreateRoom;
    private ViewPager mViewPager;
    /**
     * Page fragments for the adapter; the list is cleared before each fill, so a recreated view
     * does not stack duplicates.
     */
    private List<Fragment> mFragments = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_square, container, false);
        mTvPopular = view.findViewById(R.id.tv_popular);
        mTvJoined = view.findViewById(R.id.tv_joined);
        mLinePopular = view.findViewById(R.id.line_popular);
        mLineJoined = view.findViewById(R.id.line_joined);
        mIvCreateRoom = view.findViewById(R.id.iv_create_room);

        mTvPopular.setOnClickListener(this);
        mTvJoined.setOnClickListener(this);

        mIvCreateRoom.setOnClickListener(this);
        RoomListFragment2 fragmentPopular = new RoomListFragment2();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isPopular", false);
        fragmentPopular.setArguments(bundle);
        mFragments.clear();
        mFragments.add(fragmentPopular);

        mViewPager = view.findViewById(R.id.view_pager);
        // The child fragment manager keeps the pages nested under this fragment. The titles pair
        // with fragments by position, and the page count comes from the fragment list alone.
        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(getChildFragmentManager(), mFragments, Arrays.asList("Popular", "Joined"));
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The selected tab gets bold 18sp black text and the other normal 16sp text in
                // black_30. The Joined underline shows only on page 1, and the Popular underline
                // stays hidden in both cases.
                if (position == 0) {
                    mTvPopular.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    mTvJoined.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    mTvPopular.setTextColor(getResources().getColor(R.color.black));
                    mTvJoined.setTextColor(getResources().getColor(R.color.black_30));
                    mTvPopular.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
                    mTvJoined.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                    mLinePopular.setVisibility(View.GONE);
                    mLineJoined.setVisibility(View.GONE);
                } else if (position == 1) {
                    mTvPopular.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    mTvJoined.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    mTvPopular.setTextColor(getResources().getColor(R.color.black_30));
                    mTvJoined.setTextColor(getResources().getColor(R.color.black));
                    mTvPopular.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                    mTvJoined.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
                    mLinePopular.setVisibility(View.GONE);
                    mLineJoined.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        View mRlTitle =  view.findViewById(R.id.rl_title);
        // e.g. a 72px status bar plus 48dp at density 3 (144px) gives 216px.
        int actionHeight = DensityUtils.getStatusBarHeight(getContext()) + DensityUtils.dp2px(ContextProvider.getContext(), 48);
        Log.e("actionHeight","a  "+actionHeight);
        // New params replace any layout rules or margins that rl_title had from XML.
        mRlTitle.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,actionHeight));
        return view;
    }

    @Override
    public void onClick(View view) {
        // Drops taps that come too soon after the previous one.
        if (ClickUtils.isRepeatClick()) {
            return;
        }
        if (view.equals(mIvCreateRoom)) {
            // 创建房间按钮暂无操作
        } else if (view.equals(mTvPopular)) {
            mViewPager.setCurrentItem(0);
        } else if (view.equals(mTvJoined)) {
            mViewPager.setCurrentItem(1);
        }
    }
}
