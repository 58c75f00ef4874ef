/*
 * Shows an auto-advancing image carousel above six entry views, each of which opens one service
 * activity. onCreateView fills the image list, attaches CarouselAdapter and starts the timer. The
 * runnable moves the ViewPager forward one page every TIME milliseconds through the shared handler
 * and reposts itself until onDestroyView removes it. The adapter reports a near-endless page count
 * and folds each page number back onto the same few ImageViews by modulo.
 */
package com.gartezo.community.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.gartezo.community.R;
import com.gartezo.community.network.BaseFragment;
import com.gartezo.community.service.domestic_service.DomesticServiceActivity;
import com.gartezo.community.service.laywer.LaywerMainActivity;
import com.gartezo.community.service.pet.PetActivity;
import com.gartezo.community.service.second_hand.SecondHandActivity;
import com.gartezo.community.service.service_activity.EventActivity;
import com.gartezo.community.service.shortRent.ShortRentListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务
 */
public class ServiceFragment extends BaseFragment  {

    private static Handler handler;
    private static final int TIME = 4000; //自动轮播切换的时间
    private List<ImageView> list;
    private Runnable viewpagerRunnable;
    private ViewPager viewPager;

    public ServiceFragment() {
        list = new ArrayList<ImageView>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_service, container, false);
        // Created on the thread running onCreateView, which is the main thread, so the posted
        // runnable runs there as well and may change the ViewPager's page.
        handler = new Handler();
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // Must come before the adapter is set: instantiateItem divides by the list size, and an
        // empty list would throw ArithmeticException.
        addImage();
        CarouselAdapter adapter = new CarouselAdapter();
        viewPager.setAdapter(adapter);
        initRunnable();
        View oldThingView = view.findViewById(R.id.oldthing);
        View housekeepingView = view.findViewById(R.id.housekeepingservice);
        View shortRentView = view.findViewById(R.id.shortrent);
        View activityView = view.findViewById(R.id.activity);
        View petView = view.findViewById(R.id.petthing);
        View lawyerView = view.findViewById(R.id.lawadviser);

        // Each entry view opens its activity through an explicit Intent with no extras.
        oldThingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent secondHandIntent = new Intent(getActivity(), SecondHandActivity.class);
                getActivity().startActivity(secondHandIntent);
            }
        });

        housekeepingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent domesticIntent = new Intent(getActivity(), DomesticServiceActivity.class);
                getActivity().startActivity(domesticIntent);
            }
        });

        shortRentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ShortRentListActivity.class));
            }
        });

        activityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), EventActivity.class));
            }
        });

        petView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent petIntent = new Intent(getActivity(), PetActivity.class);
                startActivity(petIntent);
            }
        });

        lawyerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent lawyerIntent = new Intent(getActivity(), LaywerMainActivity.class);
                getActivity().startActivity(lawyerIntent);
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this flag the framework never calls onCreateOptionsMenu for this fragment, so
        // the title would not be set.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        getActivity().getActionBar().setTitle("服务");
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Builds one CENTER_CROP ImageView per drawable, in array order, and appends it to list, so
     * each call adds three views.
     */
    private void addImage() {

        int[] image = {R.drawable.service1, R.drawable.service2, R.drawable.service3};
        ImageView iv = null;
        for (int j = 0; j < image.length; j++) {
            iv = new ImageView(getActivity());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setImageResource(image[j]);
            list.add(iv);
        }
    }


    private class CarouselAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Lets the pager keep moving forward. instantiateItem maps every page onto list, so
            // with three images page 7 shows index 7 % 3 = 1, the second drawable.
            return Integer.MAX_VALUE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            int i = position % list.size();
            // 负数取模时转为正的下标
            int index = i < 0 ? i + list.size() : i;

            ImageView view = list.get(index);
            // Pages that map to the same index share one ImageView, and a view may have only one
            // parent. addView below would throw IllegalStateException unless the view is first
            // removed from wherever it was placed earlier.
            ViewParent vp = view.getParent();
            if (vp != null) {
                ViewGroup parent = (ViewGroup) vp;
                parent.removeView(view);
            }
            container.addView(view);

            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

    }

    /**
     * Each run reschedules itself, so one call keeps the carousel advancing until the callback is
     * removed in onDestroyView.
     */
    protected void initRunnable() {
        viewpagerRunnable = new Runnable() {
            @Override
            public void run() {
                int nowIndex = viewPager.getCurrentItem();
                int count = viewPager.getAdapter().getCount();
                // Falls back to page 0 only when the next index would reach getCount, which with
                // Integer.MAX_VALUE pages means being on the final page.
                if ((nowIndex + 1) >= count) {
                    //结尾处理
                    viewPager.setCurrentItem(0);

                } else {
                    viewPager.setCurrentItem(nowIndex + 1);
                }
                handler.postDelayed(viewpagerRunnable, TIME);
            }
        };
        handler.postDelayed(viewpagerRunnable, TIME);
    }

    @Override
    public void onDestroyView() {
        // The next onCreateView posts the runnable again.
        handler.removeCallbacks(viewpagerRunnable);
        super.onDestroyView();
    }

}
