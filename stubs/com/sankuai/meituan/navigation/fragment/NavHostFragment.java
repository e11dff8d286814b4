/** Stand-in for the maker's navigation library host fragment: a fragment whose children are the destinations. */
package com.sankuai.meituan.navigation.fragment;

import androidx.fragment.app.Fragment;

public class NavHostFragment extends Fragment {
}
