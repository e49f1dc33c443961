/*
 * Hosts a SettingsFragment in R.id.fragment_container of the activity_setting layout. Unlike
 * SecurityPrivacyActivity.start, start sets no intent flags, so the context it receives should be
 * an Activity.
 */
package com.components;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ixrotec.scanning.R;

import defaultpackage.BasePresenter;
import defaultpackage.BaseActivity;

import java.util.List;

public class SettingActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        // Adds a SettingsFragment unless one was restored; the analytics hook is handed the transaction
        // before commit.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null) {
            // After recreation the fragment manager restores the old fragment itself, and adding
            // another here would stack two settings screens in the container.
            return;
        }
        FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        SettingsFragment mFragment = SettingsFragment.newInstance();
        FragmentTransaction addedTransaction = mFragmentTransaction.add(R.id.fragment_container, mFragment);
        VdsAgent.onFragmentTransactionAdd(mFragmentTransaction, R.id.fragment_container, mFragment, addedTransaction);
        // commit schedules the add, so the fragment is attached later, not by the time initViews
        // returns.
        addedTransaction.commit();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void createPresenters(List<BasePresenter> list) {

    }
}
