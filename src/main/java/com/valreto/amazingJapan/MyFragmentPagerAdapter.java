/*
 * Supplies the four main pages to MainActivity's ViewPager. It holds one instance each of the
 * travelling, eating, metro and mapping fragments, created with the adapter and returned for
 * positions 0 to 3.
 */
package com.valreto.amazingJapan;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

    private final int pageCount = 4;
    private MyFragment_eating eatingFragment =null;
    private MyFragment_metro metroFragment = null;
    private MyFragment_travelling travellingFragment = null;
    private MyFragment_mapping mappingFragment = null;

    public MyFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
        travellingFragment =new MyFragment_travelling();
        eatingFragment =new MyFragment_eating();
        metroFragment = new MyFragment_metro();
        mappingFragment = new MyFragment_mapping();
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    /**
     * FragmentPagerAdapter calls this only when the FragmentManager has no fragment stored for the
     * position. After a state restore, the instance returned here may therefore not be the one
     * shown.
     */
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position){
            case 0:
                fragment = travellingFragment;
                break;
            case 1:
                fragment = eatingFragment;
                break;
            case 2:
                fragment = metroFragment;
                break;
            case 3:
                fragment = mappingFragment;
                break;
            // Positions outside 0 to 3 return null; getCount keeps the pager within that range.
            default:
                break;
        }

        return fragment;
    }


}
