/*
 * Declares a class that implements the MRN React package interface and has an empty body.
 */
package com.meituan.android.pt.mtsuggestion.mrn;

import com.meituan.android.mrn.shell.MRNReactPackageInterface;

public class FavoriteReactPackage implements MRNReactPackageInterface {
}
