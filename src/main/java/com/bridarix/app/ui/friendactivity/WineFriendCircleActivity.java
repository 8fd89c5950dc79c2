/*
 * Hosts three tab fragments in the R.id.connection container and switches between them from three
 * bottom buttons. setTabSelection resets every icon, then hides each fragment that exists. It adds
 * the chosen fragment the first time or shows it afterwards, all in one transaction. Each fragment
 * is tagged when added, so after recreation onCreate finds the restored instances by those tags
 * and does not add duplicates.
 */
package com.bridarix.app.ui.friendactivity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bridarix.app.R;

public class WineFriendCircleActivity extends FragmentActivity implements View.OnClickListener {

    private LinearLayout ll_message, ll_report, ll_drink;
    private ImageView iv_message, iv_report, iv_drink;
    /**
     * Each of the three fragments stays null until its tab is first chosen or it is restored by
     * tag.
     */
    public  MessageFragment messageFragement ;
    public ReportFragment reportFragment;
    public DrinkFriendFragment drinkFriendFragment;
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_wine_friend);
        fragmentManager = getSupportFragmentManager();
        initUi();
        // After recreation the fragment manager has already restored the fragments. Looking them
        // up by the tags used in setTabSelection lets that method show them instead of adding new
        // copies.
        if (savedInstanceState != null) {
            messageFragement = (MessageFragment) fragmentManager.findFragmentByTag("messageFragement");
            reportFragment = (ReportFragment) fragmentManager.findFragmentByTag("reportFragment");
            drinkFriendFragment = (DrinkFriendFragment) fragmentManager.findFragmentByTag("drinkFriendFragment");
            Log.i("aaa","回调8");
        }

        // The first tab opens by default, also after recreation.
        setTabSelection(0);
    }

    private void initUi(){
        iv_message = (ImageView) findViewById(R.id.iv_message);
        iv_report = (ImageView) findViewById(R.id.iv_report);
        iv_drink = (ImageView) findViewById(R.id.iv_drink);
        ll_message = (LinearLayout) findViewById(R.id.ll_message);
        ll_report = (LinearLayout) findViewById(R.id.ll_report);
        ll_drink = (LinearLayout) findViewById(R.id.ll_drink);
        ll_message.setOnClickListener(this);
        ll_report.setOnClickListener(this);
        ll_drink.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_message:
                setTabSelection(0);
                break;
            case R.id.ll_report:
                setTabSelection(1);
                break;
            case R.id.ll_drink:
                setTabSelection(2);
                break;
        }
    }

    /**
     * Tabs 0, 1 and 2 map to message, report and drink. For example, the first tap on ll_drink
     * creates DrinkFriendFragment and adds it with its tag; later taps only show that same
     * instance.
     */
    public void setTabSelection(int index){
        clearSelection();
        transaction = fragmentManager.beginTransaction();
        // Hiding every existing fragment first leaves only the selected one visible.
        hideFragments(transaction);
        switch (index){
            case 0:
                iv_message.setImageResource(R.mipmap.home_bt_deicon2);
                if (messageFragement==null){
                    messageFragement = new MessageFragment();
                    // The tag string has to match the one onCreate looks up, or a restored
                    // fragment is never found.
                    transaction.add(R.id.connection, messageFragement,"messageFragement");
                }
                else {
                    transaction.show(messageFragement);
                }

                break;

            case 1:
                iv_report.setImageResource(R.mipmap.home_bt_deicon2);
                if (reportFragment==null){
                    reportFragment = new ReportFragment();
                    transaction.add(R.id.connection,reportFragment,"reportFragment");
                }
                else {
                    transaction.show(reportFragment);
                }

                break;

            case 2:
                iv_drink.setImageResource(R.mipmap.home_bt_deicon2);
                if (drinkFriendFragment==null){
                    drinkFriendFragment = new DrinkFriendFragment();
                    transaction.add(R.id.connection,drinkFriendFragment,"drinkFriendFragment");
                }
                else {
                    transaction.show(drinkFriendFragment);
                }

                break;
        }
        // Each selection uses a fresh transaction, committed here.
        transaction.commit();
    }

    private void hideFragments(FragmentTransaction transaction){
        if (messageFragement!=null){
            transaction.hide(messageFragement);
        }
        if (reportFragment!=null){
            transaction.hide(reportFragment);
        }
        if (drinkFriendFragment!=null){
            transaction.hide(drinkFriendFragment);
        }
    }

    /**
     * Every icon goes back to the unselected image; setTabSelection then marks only the chosen
     * tab's icon.
     */
    private void clearSelection(){
        iv_message.setImageResource(R.mipmap.home_bt_icon2);
        iv_report.setImageResource(R.mipmap.home_bt_icon2);
        iv_drink.setImageResource(R.mipmap.home_bt_icon2);
    }

}
