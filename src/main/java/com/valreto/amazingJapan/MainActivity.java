/*
 * Hosts the app's four pages in a ViewPager under a RadioGroup tab bar and keeps the two in step
 * both ways. Checking a tab moves the pager to that tab's fixed index, and when a swipe starts
 * settling, the matching tab is checked. The tab order on the pager is traveling 0, eating 1,
 * shopping 2 and mapping 3, and these indices select the fragments MyFragmentPagerAdapter returns.
 * On creation it may first launch the welcome page, then builds the adapter, wires the views and
 * checks the traveling tab.
 */
package com.valreto.amazingJapan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

public class MainActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener,
        RadioGroup.OnCheckedChangeListener {
    
    private TextView topBar;

    private RadioGroup tabBar;
    private RadioButton eatingTab, shoppingTab, travelingTab, mappingTab;

    private ViewPager viewPager;
    private MyFragmentPagerAdapter pagerAdapter;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);


        // The welcome page is started on top of this activity; setup below still runs. The flag
        // lives on the application, so only the first MainActivity of the process opens it.
        Application_start app = (Application_start) getApplication();
        if (app.firstRun) {
            app.firstRun = false;
            Intent intent = new Intent(MainActivity.this, welcomepage.class);
            startActivity(intent);
        }

        // Must exist before initViews, which attaches it to the pager.
        pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());

        initViews();
        // Runs after initViews so the tab listener is already registered. The check fires
        // onCheckedChanged, which selects page 0.
        travelingTab.setChecked(true);
    }

    private void initViews(){
        topBar = (TextView)findViewById(R.id.txt_topbar);

        tabBar = (RadioGroup)findViewById(R.id.rg_tab_bar);
        eatingTab = (RadioButton)findViewById(R.id.rb_eating) ;
        shoppingTab = (RadioButton)findViewById(R.id.rb_shopping) ;
        travelingTab = (RadioButton)findViewById(R.id.rb_traveling) ;
        mappingTab = (RadioButton)findViewById(R.id.rb_mapping) ;
        tabBar.setOnCheckedChangeListener(this);

        viewPager = (ViewPager) findViewById(R.id.vpager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Unknown ids, such as -1 when the group is cleared, leave the pager where it is.
        switch (checkedId){
            case R.id.rb_traveling:{
                viewPager.setCurrentItem(0);
                break;
            }
            case R.id.rb_eating:{
                viewPager.setCurrentItem(1);
                break;
            }
            // Index 2 is the page that MyFragmentPagerAdapter fills with MyFragment_metro.
            case R.id.rb_shopping:{
                viewPager.setCurrentItem(2);
                break;
            }
            case R.id.rb_mapping:{
                viewPager.setCurrentItem(3);
                break;
            }

            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
        // empty
    }

    @Override
    public void onPageSelected(int i) {
        // do nothing
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        // sync the tab with the page being settled on
        if(i == ViewPager.SCROLL_STATE_SETTLING){
            // While the pager is settling, getCurrentItem already reports the target page.
            // Checking the tab calls back into onCheckedChanged, which requests the page that is
            // already current.
            switch (viewPager.getCurrentItem()){
                case 0:
                    travelingTab.setChecked(true);
                    break;
                case 1:
                    eatingTab.setChecked(true);
                    break;
                case 2:
                    shoppingTab.setChecked(true);
                    break;
                case 3:
                    mappingTab.setChecked(true);
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
