/*
 * Hosts a U21_22Fragment, placed through FragmentUtil with no arguments once the base activity has
 * been created.
 */
package com.tornetro.android.activity.u;

import android.os.Bundle;

import com.tornetro.android.common.BaseFragmentActivityOutTab;
import com.tornetro.android.fragment.u.U21_22Fragment;
import com.tornetro.android.util.FragmentUtil;

public class U21_22FragmentActivity extends BaseFragmentActivityOutTab {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentUtil.navigateTo(getSupportFragmentManager(), new U21_22Fragment(), null, null);
    }

}
