/*
 * Base class for activities that show a row of radio-button tabs over a view pager, with an
 * indicator image that slides under the checked tab. onCreate finds the three views and runs a
 * fixed setup order: the subclass's initTabs supplies the titles, the indicator is sized to the
 * screen width divided by the tab count, then addTabs and addPages run, the listeners and adapter
 * are attached, and defaultPage is shown. Checking a tab moves the pager and the indicator and
 * calls onCurrentViewLoaded, while selecting a page clicks the matching button. Page fragments
 * report their view creation here, and once all of them have reported, the current page's fragment
 * gets onViewLoaded.
 */
package com.lorvatro.android.base.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lorvatro.android.base.R;
import com.lorvatro.android.base.adapter.ViewPagerAdapter;
import com.lorvatro.android.base.ui.view.NSViewPager;

import java.lang.reflect.Field;
import java.util.List;

public abstract class BaseTabAcitvity extends BaseActivity implements
        RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener, BaseTabFragment.OnFragStatusChangeListener {

    protected NSViewPager mViewPager;
    protected RadioGroup navTabs;
    protected ImageView navIndicator;
    protected TranslateAnimation animation;
    protected int currentIndicatorLeft = 0;
    protected int indicatorWidth;
    protected int currentIndex;
    protected int fragCounts;
    protected int defaultPage;
    protected boolean isFragCreated;
    protected String[] tabs;
    protected List<Fragment> fragmentList;
    protected ViewPagerAdapter tabsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout holding nav_tabs, nav_indicator and view_pager must already be set when this
        // runs, because the lookups and initView happen right here.
        navTabs = (RadioGroup) findViewById(R.id.nav_tabs);
        navIndicator = (ImageView) findViewById(R.id.nav_indicator);
        mViewPager = (NSViewPager) findViewById(R.id.view_pager);
        
        initView();
    }
    
    /**
     * 初始化View
     */
    private void initView() {
        initActionBar();
        initTabs();
        // initTabs must leave tabs non-null, since its length is read here and below.
        tabsAdapter = new ViewPagerAdapter(getSupportFragmentManager(), tabs.length);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Integer division drops the remainder; for example, 1080 px over 4 tabs gives 270 px per
        // tab and per indicator.
        indicatorWidth = dm.widthPixels / tabs.length;
         
        ViewGroup.LayoutParams cursorParams = navIndicator.getLayoutParams();
        cursorParams.width = indicatorWidth;
        navIndicator.setLayoutParams(cursorParams);
         
        addTabs();
        // onFragmentViewCreated and onCurrentViewLoaded read fragmentList, so it must be set
        // before any page fragment's view is created.
        addPages();
        
        navTabs.setOnCheckedChangeListener(this);

        mViewPager.setAdapter(tabsAdapter);

        mViewPager.addOnPageChangeListener(this);
        // Pages within three of the current one stay alive, so with four tabs or fewer every page
        // stays created.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setScrollable(false);
        // defaultPage is 0 unless setDefaultPage was called before this point.
        setCurrentPage(defaultPage);
        
    }
    
    /**
     * 抽象方法，初始化标签
     */
    public abstract void initTabs();
    
    /**
     * 抽象方法，初始化标签管理的Fragment实例
     */
    public abstract void addPages();
    
    
    public void initTabsWithName(String r_arrayName) {
        // The string array is looked up by its R.array field name through reflection; getInt reads
        // the static field, so its argument is ignored. On any of the caught failures the stack
        // trace is printed and tabs keeps its previous value, which may still be null.
        Class<R.array> arrays = R.array.class;   
        try {
            Field field = arrays.getField(r_arrayName);
            int r_arrayId = field.getInt(field.getName());
            tabs = getResources().getStringArray(r_arrayId);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
    
    public void initTabsWithId(int r_arrayId) {
        tabs = getResources().getStringArray(r_arrayId);
    }
    
    public void initTabsWithArray(String [] tabs) {
        this.tabs = tabs;
    }
    
    /**
     * 抽象方法，添加标签
     */
    public abstract void addTabs();
    
    /**
     * 动态添加 Top 标签
     */
    @SuppressWarnings("static-access")
    public void addTopTabs() {
        addTabsWithLayout(R.layout.frame_view_navtabs_top);
    }
    
    /**
     * 动态添加 Bottom 标签
     */
    @SuppressWarnings("static-access")
    public void addBottomTabs() {
        addTabsWithLayout(R.layout.frame_view_navtabs_top);
    }
    
    /**
     * 动态添加标签
     * @param layout
     */
    public void addTabsWithLayout(int layout) {
        // Old buttons are cleared first, so calling this again does not duplicate tabs.
        navTabs.removeAllViews();
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (tabs != null && tabs.length > 0) {
            for (int i = 0; i < tabs.length; i++) {
                RadioButton mRadioButton = (RadioButton) mInflater.inflate(layout, null);
                // The id equals the index, which lets onCheckedChanged treat checkedId as a child
                // position.
                mRadioButton.setId(i);
                mRadioButton.setText(tabs[i]);
                // Each button gets the indicator's width, so the tabs span the screen in step with
                // the indicator.
                mRadioButton.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth, ViewGroup.LayoutParams.MATCH_PARENT));
                navTabs.addView(mRadioButton);
            }
        }
    }
    
    /**
     * 设置当前的显示页,子类可覆写onCurrentViewLoaded定义加载逻辑 
     * @param index
     */
    public void setCurrentPage(int index) {
        // This is called directly so the pager moves even when the button is already checked,
        // since setChecked then fires no change. If the button was not checked, setChecked makes
        // the group call onCheckedChanged a second time.
        onCheckedChanged(navTabs, index);
        ((RadioButton) navTabs.getChildAt(index)).setChecked(true);
        // The target is computed from the width because getLeft is 0 before layout, so the direct
        // call above leaves currentIndicatorLeft at 0. For example, index 2 at 270 px jumps from 0
        // to 540 with zero duration.
        animation = new TranslateAnimation(currentIndicatorLeft, indicatorWidth  * index, 0, 0);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(0);
        animation.setFillAfter(true);
        navIndicator.startAnimation(animation);
        currentIndicatorLeft = indicatorWidth * index;
    }
    
    /**
     * 自定义选项卡，继承类若触发了此事件，记得调父类方法
     * 
     * @param group
     * @param checkedId
     */
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids with no matching child, such as -1 when the group is cleared, are ignored.
        if (navTabs.getChildAt(checkedId) != null) {
            // A TranslateAnimation does not move the view itself; fillAfter keeps the indicator
            // drawn at the checked button's left edge.
            animation = new TranslateAnimation(currentIndicatorLeft, ((RadioButton) navTabs.getChildAt(checkedId)).getLeft(), 0, 0);
            animation.setInterpolator(new LinearInterpolator());
            animation.setDuration(100);
            animation.setFillAfter(true);
            navIndicator.startAnimation(animation);
            mViewPager.setCurrentItem(checkedId);
            onCurrentViewLoaded(checkedId);
            currentIndicatorLeft = ((RadioButton) navTabs.getChildAt(checkedId)).getLeft();
        }
    }
    
    /**
     * 当页选择时
     */
    public void onPageSelected(int position) {
        // performClick checks the button, which runs onCheckedChanged to move the indicator;
        // setting the pager to its current page again is harmless. Positions beyond the button
        // count are skipped.
        if (navTabs != null && navTabs.getChildCount() > position) {
            ((RadioButton) navTabs.getChildAt(position)).performClick();
        }
    }

    /**
     * 当页滚动状态改变时
     */
    public void onPageScrollStateChanged(int arg0) {
    }

    /**
     * 当页滚动时
     */
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }
    
    public void setRadioButtonClickable(boolean clickable) {
        int childCount = navTabs.getChildCount();
        for (int i = 0; i < childCount; i++) {
            RadioButton radio = (RadioButton) navTabs.getChildAt(i);
            radio.setClickable(clickable);
        }
    }

    public int getDefaultPage() {
        return defaultPage;
    }

    /**
     * This only affects the first page shown if it is called before initView runs.
     */
    public void setDefaultPage(int defaultPageItemIndex) {
        this.defaultPage = defaultPageItemIndex;
    }
    
    /**
     * 子类可覆写该方法定义
     * 
     * @param index
     *            分页对象的index号
     */
    public void onCurrentViewLoaded(int index) {
        // The index is remembered so that onFragmentViewCreated knows which fragment to notify.
        // Before every page fragment has reported its view, none is notified.
        currentIndex = index;
        if (isFragCreated) {
            BaseTabFragment fragment = (BaseTabFragment) fragmentList.get(index);
            fragment.onViewLoaded();
        }
    }

    /**
     * The count only grows, so the equality with the list size holds once, when the last page
     * fragment reports. After that, only onCurrentViewLoaded notifies fragments. Every entry in
     * fragmentList must be a BaseTabFragment.
     */
    public void onFragmentViewCreated() {
        fragCounts ++;
        if (fragCounts == fragmentList.size()) {
            isFragCreated = true;
            BaseTabFragment fragment = (BaseTabFragment) fragmentList.get(currentIndex);
            fragment.onViewLoaded();
        }
    }
    
}
